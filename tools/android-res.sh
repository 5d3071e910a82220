#!/usr/bin/env bash
# Explodes the AARs Maven resolved, puts their classes on the class path
# (target/classes for main, target/test-classes for test-only AARs), runs Debian's
# aapt over app + library res/ to generate R.java (app + library packages) and a
# binary resource apk, and writes Robolectric's test_config.properties.
#
# usage: android-res.sh <basedir> <builddir> <framework-res.apk> <app-package>
# expects <builddir>/aar/main.txt and <builddir>/aar/test.txt written by
# maven-dependency-plugin:build-classpath (includeTypes=aar), ':'-separated.
set -euo pipefail

BASE=$1
T=$2
FW=$3
APP_PKG=$4
AAPT=${AAPT:-aapt}

command -v "$AAPT" >/dev/null || { echo "android-res.sh: '$AAPT' not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FW" ] || { echo "android-res.sh: $FW missing (apt-get install android-framework-res)" >&2; exit 1; }
command -v unzip >/dev/null || { echo "android-res.sh: unzip not found (apt-get install unzip)" >&2; exit 1; }

X=$T/aar/exploded
GEN=$T/generated-sources/aapt
rm -rf "$X" "$GEN"
mkdir -p "$X" "$GEN" "$T/classes" "$T/test-classes"

RES_ARGS=()
PKGS=()

unjar() { # classes of a jar into a class directory (jar manifests dropped)
  unzip -q -o "$1" -d "$2"
  rm -f "$2/META-INF/MANIFEST.MF"
}

declare -A SEEN=()
explode() { # $1 = list file, $2 = where the classes go
  local list=$1 out=$2 f n d pkg
  [ -s "$list" ] || return 0
  # Maven's order (nearest first) is kept: earlier -S wins on duplicates.
  { tr ':' '\n' < "$list"; echo; } | while IFS= read -r f; do [ -n "$f" ] && echo "$f"; done > "$list.lines"
  while IFS= read -r f; do
    [ -z "${SEEN[$f]:-}" ] || continue   # test list repeats the main AARs
    SEEN[$f]=1
    n=$(basename "$f" .aar)
    d=$X/$n
    mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    if [ -f "$d/classes.jar" ]; then unjar "$d/classes.jar" "$out"; fi
    if [ -d "$d/libs" ]; then
      for j in "$d"/libs/*.jar; do [ -f "$j" ] && unjar "$j" "$out"; done
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # aapt v1 does not know aapt2's <id name="x"/> shorthand
      find "$d/res" -path '*/values*' -name '*.xml' -exec \
        sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      RES_ARGS+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && PKGS+=("$pkg")
    fi
  done < "$list.lines"
}

explode "$T/aar/main.txt" "$T/classes"
explode "$T/aar/test.txt" "$T/test-classes"

EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)

ARGS=(package -f -m --auto-add-overlay
      -M "$BASE/src/main/AndroidManifest.xml"
      -I "$FW"
      -J "$GEN"
      -F "$T/resources.ap_")
[ -d "$BASE/src/main/res" ] && ARGS+=(-S "$BASE/src/main/res")
ARGS+=("${RES_ARGS[@]}")
[ -d "$BASE/src/main/assets" ] && ARGS+=(-A "$BASE/src/main/assets")
[ -n "$EXTRA" ] && ARGS+=(--extra-packages "$EXTRA")

"$AAPT" "${ARGS[@]}"

CFG=$T/test-classes/com/android/tools
mkdir -p "$CFG"
{
  echo "android_merged_manifest=$BASE/src/main/AndroidManifest.xml"
  echo "android_resource_apk=$T/resources.ap_"
  echo "android_custom_package=$APP_PKG"
} > "$CFG/test_config.properties"
echo "android-res.sh: R.java for $APP_PKG${EXTRA:+:$EXTRA}; apk $T/resources.ap_"
