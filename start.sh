#!/bin/bash
# The start command: builds, then runs src/test/java/start/StartApp.kt, which starts the backend
# stand-in and the app under Robolectric (MainApplication, then HomeActivity) pointed at it, and
# writes target/start/screen.png and target/start/app.log.
set -e
cd "$(dirname "$0")"
python3 tools/prepare.py
mvn -B --no-transfer-progress test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false "$@"
