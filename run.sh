#!/usr/bin/env bash
# bash run.sh test   builds the app and runs its tests (the portal stand-in is started by the build)
# bash run.sh start  starts the app in its host (Robolectric) from the launcher, with the portal stand-in up
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
case "${1:-test}" in
  test) mvn -B test ;;
  start) mvn -B -q test -Dtest='StartTest#launcherShowsLoginPageWithBridge' ;;
  *) echo "usage: bash run.sh test|start" >&2; exit 2 ;;
esac
