#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# copied the AARs to target/aars/{main,test}/*.aar and the android-extensions plugin to target/kae/.
#   0. copies the sources less stubs/content and scripts/left-out.txt to target/main-src
#   1. explodes every AAR; its classes.jar (+ libs/*.jar) go to target/classes (main) or target/test-classes (test)
#   2. rewrites the kotlin-android-extensions compiler plugin from the "embeddable" compiler's relocated
#      org.jetbrains.kotlin.com.intellij.* back to com.intellij.* (kotlin-maven-plugin runs the unshaded compiler)
#   3. makes the AARs' res/ digestible by aapt 1 (scripts/AarRes.java), then runs aapt: R.java for the app,
#      the extra app packages and every AAR package, and target/resources.ap_ for Robolectric
# Usage: android-prep.sh <basedir> <app package> <extra app R packages, colon separated>
set -euo pipefail
BASE=$1; APP_PKG=$2; EXTRA=${3:-}
T=$BASE/target
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "android-prep: need 'apt-get install aapt android-framework-res'" >&2; exit 1; }

# 0. the sources compiled: src/main/java and stubs/ (less stubs/content), less the files listed in scripts/left-out.txt
SRC=$T/main-src; rm -rf "$SRC"; mkdir -p "$SRC"
cp -r "$BASE/src/main/java/." "$SRC/"
# stubs/content (the content server and its data) is a test source root (pom.xml), not part of the app
for d in "$BASE"/stubs/*; do
  if [ -e "$d" ] && [ "$d" != "$BASE/stubs/content" ]; then cp -r "$d" "$SRC/"; fi
done
sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$BASE/scripts/left-out.txt" | while read -r f; do
  [ -n "$f" ] && rm -f "$SRC/${f#src/main/java/}"
done
find "$SRC" -type f ! -name '*.kt' ! -name '*.java' -delete

# 1. AARs
RES_ARGS=(); RES_DIRS=(); LIB_R=()
for kind in main test; do
  dest=$T/classes; [ "$kind" = test ] && dest=$T/test-classes
  mkdir -p "$dest"
  for aar in "$T"/aars/$kind/*.aar; do
    [ -f "$aar" ] || continue
    d=${aar%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$dest"
    done
    if [ "$kind" = main ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      RES_DIRS+=("$d/res"); RES_ARGS+=(-S "$d/res")
      LIB_R+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)=$d/R.txt")
    fi
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
done

# 2. android-extensions compiler plugin, un-relocated
java "$BASE/scripts/Relocate.java" "$T/kae/kotlin-android-extensions.jar" "$T/kae/kotlin-android-extensions-unshaded.jar"

# 3. aapt
KNOWN=$T/aapt/framework-attrs.txt; mkdir -p "$T/aapt"
[ -s "$KNOWN" ] || aapt dump resources "$FW" | sed -n 's/.*spec resource 0x[0-9a-f]* android:attr\/\([^:]*\):.*/\1/p' | sort -u > "$KNOWN"
java "$BASE/scripts/AarRes.java" "$KNOWN" "$T/aapt/ids/values/ids.xml" "${RES_DIRS[@]}"
GEN=$T/generated-sources/r; rm -rf "$GEN"; mkdir -p "$GEN"
CMD=(aapt package -f -m --auto-add-overlay --no-version-vectors
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FW"
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" -S "$T/aapt/ids"
  -J "$GEN" ${EXTRA:+--extra-packages "$EXTRA"} --output-text-symbols "$T/aapt"
  -F "$T/resources.ap_")
if [ -d "$BASE/src/main/assets" ]; then CMD+=(-A "$BASE/src/main/assets"); fi
echo "${CMD[@]}" > "$T/aapt/command.txt"
"${CMD[@]}"
# R.java of each AAR package: only that library's symbols (its R.txt), with the final ids
java "$BASE/scripts/RGen.java" "$T/aapt/R.txt" "$GEN" "${LIB_R[@]}"
