#!/usr/bin/env bash
# Build step run by Maven (generate-sources), after the AARs are copied into target/aar:
# aapt makes R (for the manifest's package, the Pro package and each AAR's package) and the
# resource APK Robolectric loads, with the AARs' res/ and assets/; each AAR's classes.jar goes
# into target/classes; Robolectric's test_config.properties points at the APK. The font of the
# Ionicons stand-in (stubs/java) is a copy of this machine's DejaVu Sans Mono, put in the APK's
# assets under the name it gives.
set -euo pipefail
framework_res=$1
base=$(cd "$(dirname "$0")/.." && pwd)
target=$base/target
manifest=$base/src/main/AndroidManifest.xml

packages=com.belravel.englishgrammarpro
res_args=(-S "$base/src/main/res")
asset_args=(-A "$base/src/main/assets" -A "$target/stub-assets")
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools" \
  "$target/stub-assets/fonts"
cp /usr/share/fonts/truetype/dejavu/DejaVuSansMono.ttf "$target/stub-assets/fonts/ionicons.ttf"
for file in "$target"/aar/*.aar; do
  aar=${file%.aar}
  rm -rf "$aar" && mkdir -p "$aar" && unzip -qo "$file" -d "$aar"
  [ -f "$aar/classes.jar" ] && (cd "$target/classes" && unzip -qo "$aar/classes.jar")
  [ -d "$aar/assets" ] && [ -n "$(ls -A "$aar/assets")" ] && asset_args+=(-A "$aar/assets")
  [ -f "$aar/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
    packages="$packages:$pkg"
  fi
done

aapt package -f -m --auto-add-overlay \
  -M "$manifest" "${res_args[@]}" "${asset_args[@]}" \
  -I "$framework_res" --extra-packages "$packages" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$manifest
android_custom_package=com.belravel.englishgrammar
EOF
