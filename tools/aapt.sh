#!/bin/bash
# Unpacks each AAR (its classes.jar and libs/*.jar into target/classes) and compiles the app's and the AARs'
# resources with Debian's aapt into R.java (com.daltevia.ailinggong, com.lorromex.android and each AAR's package)
# and target/resources.ap_, which Robolectric loads through test_config.properties.
set -e
t=target
mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=(); pkgs=(com.lorromex.android)
for f in $t/aars/*.aar; do
  a=${f%.aar}; rm -rf "$a"; unzip -qo "$f" -d "$a"
  for j in "$a"/classes.jar "$a"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $t/classes -x 'META-INF/*' 2>/dev/null || true; done
  if [ -d "$a/res" ]; then
    sed -i 's/<id name=/<item type="id" name=/' "$a"/res/values/values.xml 2>/dev/null || true
    res+=(-S "$a/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$a/AndroidManifest.xml" | head -1); [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$extra"
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.daltevia.ailinggong
P
