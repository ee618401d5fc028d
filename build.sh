#!/usr/bin/env bash
# Builds the app and runs its tests: `bash build.sh` (extra arguments go to mvn, e.g. -Dtest=SomeTest).
# tools/prepare.py first fetches the Android libraries, links the resources and lays out the sources in the build.
set -euo pipefail
cd "$(dirname "$0")"
python3 tools/prepare.py
mvn -B --no-transfer-progress test "$@"
