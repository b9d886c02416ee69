#!/bin/bash
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin copied every
# AAR to target/aar-main (compile deps) and target/aar-test (androidx.test:* from Robolectric).
#  1. unzip each AAR; put its classes.jar (+ libs/*.jar) into target/classes (resp. test-classes)
#  2. compile the app's res and every AAR's res/ with Debian's aapt into one resource apk
#     (target/app-resources.ap_, read by Robolectric via test_config.properties) and generate
#     R.java for the app package and every library package (--extra-packages).
set -euo pipefail
BASE="$1"; T="$BASE/target"
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/aapt"

# maven-dependency-plugin cannot unpack type "aar", so it only copies them and they are unzipped here.
for kind in main test; do
  for f in "$T/aar-$kind"/*.aar; do
    [ -f "$f" ] || continue
    d="$T/aar/$kind/$(basename "$f" .aar)"; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
  done
done
extract_classes() { # $1 = dir of unpacked aars, $2 = destination class dir
  [ -d "$1" ] || return 0
  for d in "$1"/*/; do
    for j in "$d"classes.jar "$d"libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
  done
}
extract_classes "$T/aar/main" "$T/classes"
extract_classes "$T/aar/test" "$T/test-classes"

RES_ARGS=(-S "$BASE/src/main/res"); PKGS=()
for d in "$T"/aar/main/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  # every library whose R.txt is non-empty references <its package>.R at runtime
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
EXTRA=$(printf "%s\n" "${PKGS[@]}" | sort -u | paste -sd:)

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" "${RES_ARGS[@]}" \
  -I "$FW" -J "$T/generated-sources/aapt" --extra-packages "$EXTRA" \
  -F "$T/app-resources.ap_"
