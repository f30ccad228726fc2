#!/usr/bin/env bash
# Makes the AARs usable (Maven puts none on a class path) and builds R.java plus the resource
# APK that Robolectric reads: unzips each AAR's classes into target/classes (test-only AARs into
# target/test-classes) and runs Debian's aapt over the app's res/ and every AAR's res/.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar $T/tmp
read_list() { tr ':' '\n' < "$1" | grep -v '^$' || true; }
main_aars=$(read_list $T/aars-main.txt)
test_aars=$(read_list $T/aars-test.txt)
res_args=() pkgs=()
unpack() { # aar, classes dir
    local aar=$1 out=$2 dir=$T/aar/$(echo "$1" | md5sum | cut -c1-6)-$(basename "$1" .aar)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qqo "$jar" -d "$out" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
        done
    fi
    if [ "$out" = $T/classes ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
}
for aar in $main_aars; do unpack "$aar" $T/classes; done
for aar in $test_aars; do
    echo "$main_aars" | grep -qxF "$aar" || unpack "$aar" $T/test-classes
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res_args[@]}" \
    -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.solvovan.sgj
PROPS
