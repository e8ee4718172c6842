#!/bin/sh
# Run by maven-antrun in generate-sources, after dependency:copy-dependencies (includeTypes=aar)
# copied every AAR to $TARGET/aars/. Makes R.java for the app and every AAR package, the binary
# resource apk, and Robolectric's com/android/tools/test_config.properties.
set -eu
: "${BASEDIR:?}" "${TARGET:?}" "${FRAMEWORK:=/usr/share/android-framework-res/framework-res.apk}"
AARS=$TARGET/aars
GEN=$TARGET/generated-sources/r
OUT=$TARGET/android
CFG=$TARGET/generated-test-resources/robolectric/com/android/tools
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
rm -rf "$GEN"; mkdir -p "$GEN" "$OUT" "$CFG"
for f in "$AARS"/*.aar; do
  d=${f%.aar}
  [ -f "$d/.done" ] && [ "$d/.done" -nt "$f" ] && continue
  rm -rf "$d"; mkdir -p "$d"
  (cd "$d" && jar xf "$f")
  # aapt 1 cannot read some aapt2-era syntax: rewrite it in the exploded copy
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" name="android:\([^"]*\)"/<attr name="android:\1"/g' \
      -e 's#<attr name="android:lStar"/>##g' {} +
    find "$d/res" -path '*/color*' -name '*.xml' -exec sed -i -e 's# android:lStar="[^"]*"##g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's/"@id\//"@+id\//g' {} +
  fi
  touch "$d/.done"
done
# the packages whose code imports the app's R under another name (res.R, resources.R, ...)
R_ALIASES=res:resources:common:app.res
set -- -S "$BASEDIR/src/main/res"          # app res first: leftmost -S wins
PKGS=
for d in "$AARS"/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  [ -n "$pkg" ] && PKGS="$PKGS${PKGS:+:}$pkg"
  [ -d "$d/res" ] && set -- "$@" -S "${d}res"
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK" -A "$BASEDIR/src/main/assets" "$@" \
  -J "$GEN" --extra-packages "$PKGS:$R_ALIASES" \
  -F "$OUT/resources.ap_"
# core >= 1.7 reads R.styleable.ColorStateListItem_android_lStar: alias it to its app-namespace twin
find "$GEN" -name R.java -exec sed -i 's#^\( *\)public static final int ColorStateListItem_lStar *= *\([0-9]*\);#&\n\1public static final int ColorStateListItem_android_lStar = \2;#' {} +
APP_PKG=$(tr '\n' ' ' < "$MANIFEST" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
cat > "$CFG/test_config.properties" <<CFGEOF
android_merged_manifest=$MANIFEST
android_merged_assets=$BASEDIR/src/main/assets
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
CFGEOF
