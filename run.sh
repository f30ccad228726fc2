#!/usr/bin/env bash
# The start command: builds the app, starts the backend stand-in on this machine and runs the
# launcher (FastStartActivity) under Robolectric against it, printing each screen it reaches.
# Steps a user takes (README: click, type, pick, fix, marker, map, back, wait, start, quit), one a
# line at the prompt, or all in one argument separated by ';':
#   ./run.sh "fix:30.2815,120.1257;click:tvWelcomeStart;wait:2000;click:tvRegist"
# What the app logs on stderr goes to target/run.log.
# SGJ_API=http://127.0.0.1:8765 uses a server started apart instead of one started here.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/test-cp.txt </dev/null >/dev/null
mkdir -p target/tmp
exec java -Drobolectric.usePreinstrumentedJars=false -Djava.io.tmpdir=target/tmp \
    -Dsgj.steps="${1:-}" ${SGJ_API:+-Dsgj.api.base=$SGJ_API} \
    -cp "target/test-classes:target/classes:$(cat target/test-cp.txt)" \
    org.junit.runner.JUnitCore com.solvovan.sgj.AppStart 2>target/run.log
