#!/usr/bin/env bash
# Links the app's resources (../src/main/res) with those of every unpacked AAR by Debian's aapt:
# writes R.java for the app, its two libraries and each AAR package into target/src, the resource
# package target/resources.ap_, and the test_config.properties through which Robolectric loads them.
set -euo pipefail
app=$(cd "$(dirname "$0")" && pwd); root=$(dirname "$app"); t=$app/target
res=(-S "$root/src/main/res")
pkgs=com.velnoren.library.network:com.velnoren.library.openid
for d in "$root"/aars/target/aar/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs=$pkgs:$p
done
mkdir -p "$t/src" "$t/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  $( [ -d "$root/src/main/assets" ] && echo -A "$root/src/main/assets") -J "$t/src" -F "$t/resources.ap_" --extra-packages "$pkgs"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_resources=$root/src/main/res
android_merged_assets=$root/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.valmefen.app
PROPS
