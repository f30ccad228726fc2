#!/usr/bin/env bash
# The start command: builds the app, starts the backend stand-in on this machine and runs the
# launcher (FastStartActivity) under Robolectric against it, printing each screen it reaches.
# Steps a user takes: ./run.sh "click:tvLogin" or "type:edtPhoneNum=13800000000;click:tvLogin".
# SGJ_API=http://127.0.0.1:8765 uses a server started apart instead of one started here.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile
mvn -q -B surefire:test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
    -Dsgj.steps="${1:-}" ${SGJ_API:+-Dsgj.api.base=$SGJ_API} | grep -v '^\[' || true
