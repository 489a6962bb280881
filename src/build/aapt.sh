#!/usr/bin/env bash
# Unpacks every AAR that Maven copied (target/aar-files/<groupId>.<artifactId>.aar) into target/aars/, links
# src/main/res with their res/ folders using Debian's aapt, writes R.java for the app, for com.dapp and for each
# library package, and tells Robolectric where the linked resources and the manifest are.
set -euo pipefail
cd "$(dirname "$0")/../.."
out=target
framework=/usr/share/android-framework-res/framework-res.apk
args=() packages=(com.dapp)
for file in "$out"/aar-files/*.aar; do
  aar="$out/aars/$(basename "$file" .aar)"
  if [ ! -d "$aar" ] || [ "$file" -nt "$aar" ]; then
    rm -rf "$aar" && mkdir -p "$aar" && unzip -q -o "$file" -d "$aar" && touch "$aar"
  fi
  [ -f "$aar/classes.jar" ] || (cd "$aar" && mkdir -p empty && jar cf classes.jar -C empty .)
  if [ -d "$aar/res" ]; then
    args+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
  fi
done
mkdir -p "$out/generated-sources/r" "$out/generated-test-resources/robolectric/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  $( [ -d src/main/assets ] && echo -A src/main/assets) -I "$framework" -J "$out/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$out/resources.ap_"
cat > "$out/generated-test-resources/robolectric/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
PROPS
