#!/usr/bin/env bash
# Android build steps Maven cannot do by itself (adapted from the shared build recipe). Run by maven-antrun-plugin in generate-sources,
# after maven-dependency-plugin:copy-dependencies copied the AAR files to target/aar-files/{main,test}.
#
#  1. unpack every AAR into target/aars/{main,test}/<groupId.artifactId>/
#  2. put each AAR's classes.jar and libs/*.jar on the class path by extracting them into
#     target/classes (main AARs) or target/test-classes (test AARs, e.g. androidx.test:monitor)
#  3. run Debian's aapt once: R.java for the app package and for every AAR package that has
#     resources (--extra-packages, so all R classes share the same ids), plus the binary
#     resources APK that Robolectric loads
#  4. write com/android/tools/test_config.properties (Robolectric's build-system API)
#
# usage: android-resources.sh <basedir> <build-dir> <classes-dir> <test-classes-dir>
set -euo pipefail

BASEDIR=$1
TARGET=$2
CLASSES=$3
TEST_CLASSES=$4
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
JAR=${JAR:-jar}
if [ -n "${JAVA_HOME:-}" ] && [ -x "$JAVA_HOME/bin/jar" ]; then JAR=$JAVA_HOME/bin/jar; fi

MANIFEST=$BASEDIR/001_app/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/001_app/src/main/res
APP_ASSETS=$BASEDIR/001_app/src/main/assets
GEN=$TARGET/generated-sources/r
OUT=$TARGET/robolectric

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)

# Resources of newer AARs (built by aapt2) use syntax that aapt 1 (Debian's, API 29 framework)
# rejects: <id name="x"/> shorthand, and android:lStar (API 31) in ColorStateListItem.
sanitize_res() {
  local res=$1
  [ -d "$res" ] || return 0
  find "$res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i \
    -e 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' \
    -e '/<attr name="android:lStar"[[:space:]]*\/>/d'
  find "$res" -path '*/color*' -name '*.xml' -print0 | xargs -0 -r sed -i \
    -e 's|android:lStar="[^"]*"||g' -e 's|app:lStar="[^"]*"||g'
}

# --- 1 + 2: unpack AARs, extract their jars onto the class path ---------------------------
unpack() { # <aar-files dir> <unpack dir> <classes dir>
  local files=$1 dest=$2 classes=$3 aar name dir j
  rm -rf "$dest"
  mkdir -p "$dest" "$classes"
  [ -d "$files" ] || return 0
  for aar in "$files"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$dest/$name
    mkdir -p "$dir"
    (cd "$dir" && "$JAR" xf "$aar")
    sanitize_res "$dir/res"
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$j" ] || continue
      (cd "$classes" && "$JAR" xf "$j")
    done
  done
  rm -rf "$classes/META-INF/MANIFEST.MF"
}
unpack "$TARGET/aar-files/main" "$TARGET/aars/main" "$CLASSES"
unpack "$TARGET/aar-files/test" "$TARGET/aars/test" "$TEST_CLASSES"

# --- 3: aapt ---------------------------------------------------------------------------
rm -rf "$GEN" "$OUT"
mkdir -p "$GEN" "$OUT" "$TEST_CLASSES/com/android/tools"

# App resources first: with several -S, aapt gives the leftmost precedence.
res_args=(-S "$APP_RES")
pkgs=()
for aar in "$TARGET"/aars/main/*/ "$TARGET"/aars/test/*/; do
  aar=${aar%/}
  [ -d "$aar" ] || continue
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
  fi
  # Only libraries that declare resources (non-empty R.txt) reference their own R class.
  if [ -s "$aar/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n1)
    [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && pkgs+=("$pkg")
  fi
done

extra=()
if [ ${#pkgs[@]} -gt 0 ]; then
  extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
fi
assets=()
[ -d "$APP_ASSETS" ] && assets=(-A "$APP_ASSETS")

"$AAPT" package -f -m \
  --auto-add-overlay \
  -M "$MANIFEST" \
  "${res_args[@]}" \
  "${assets[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" \
  "${extra[@]}" \
  -F "$OUT/resources.ap_"

# Newer androidx.core reads R.styleable.ColorStateListItem_android_lStar on SDK >= 31; the attr
# was dropped above (aapt 1 cannot resolve android:lStar), so alias the field to the app:lStar slot.
{ grep -rl --include=R.java 'ColorStateListItem_lStar = ' "$GEN" || true; } | while read -r r; do
  grep -q 'ColorStateListItem_android_lStar' "$r" && continue
  sed -i 's|^\([[:space:]]*\)public static final int ColorStateListItem_lStar = \([0-9]*\);|&\n\1public static final int ColorStateListItem_android_lStar = \2;|' "$r"
done

# --- 4: Robolectric build-system config ----------------------------------------------------
cat > "$TEST_CLASSES/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "android-resources: R for $APP_PKG ${pkgs[*]}; apk $OUT/resources.ap_"
