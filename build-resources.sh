#!/usr/bin/env bash
# Called by the pom in generate-sources: unpacks the AARs onto the class paths and links the
# resources with Debian's aapt2 (R.java for the app and every package that uses an R).
set -euo pipefail
T=target
mkdir -p $T/aar $T/res-zips $T/classes $T/test-classes $T/generated-sources/r

unpack() { # aar, classes folder
  local name dir; name=$(basename "$1" .aar); dir=$T/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*'
    done
  fi
  if [ -d "$dir/res" ] && [ "$2" = $T/classes ]; then echo "$dir"; fi
}
RES=()
for aar in $T/aars/main/*.aar; do
  d=$(unpack "$aar" $T/classes)
  [ -n "$d" ] && RES+=("$d")
done
for aar in $T/aars/test/*.aar; do
  [ -f "$T/aars/main/$(basename "$aar")" ] || unpack "$aar" $T/test-classes >/dev/null
done

LINK=()
for d in "${RES[@]}"; do
  z=$T/res-zips/$(basename "$d").zip
  [ -f "$z" ] || aapt2 compile --dir "$d/res" -o "$z"
  LINK+=(-R "$z")
done
rm -f $T/res-zips/app.zip
aapt2 compile --dir src/main/res -o $T/res-zips/app.zip

# the shipped androidx.cardview.R keeps its ids: pin them in the resource table
awk -v pkg="$APP_PACKAGE" '/class (attr|color|dimen|style) /{t=$5} /class styleable/{t=""}
  t && /static final int [A-Za-z_]+ = 0x/{gsub(/;/,""); n=$5; gsub(/_/,".",n); if (t!="style") n=$5; print pkg ":" t "/" n " = " $7}' \
  src/main/java/androidx/cardview/R.java > $T/stable-ids.txt

ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt2 link -o $T/resources.ap_ -I "$FRAMEWORK_RES" --manifest src/main/AndroidManifest.xml \
  --java $T/generated-sources/r --auto-add-overlay --stable-ids $T/stable-ids.txt \
  --extra-packages "$R_PACKAGES" "${ASSETS[@]}" "${LINK[@]}" -R $T/res-zips/app.zip

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
