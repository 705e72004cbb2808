#!/bin/bash
# Makes R (com.britenex.inventoryxdemo.R and the libraries' R classes) and the resource apk with
# Debian's aapt, and puts the classes of the AARs that Maven copied into target/aars on the class paths.
# Called by the pom in generate-sources: aapt.sh AARS GEN CLASSES TEST_CLASSES APK
set -e
AARS=$1 GEN=$2 CLASSES=$3 TEST_CLASSES=$4 APK=$5
mkdir -p "$GEN" "$CLASSES" "$TEST_CLASSES/com/android/tools"
RES=()
for f in "$AARS"/*.aar; do
  d=${f%.aar}
  [ -d "$d" ] || unzip -qo "$f" -d "$d"
  case $(basename "$f") in androidx.test*) out=$TEST_CLASSES ;; *) out=$CLASSES ;; esac
  [ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*' || [ $? = 11 ]; }
  [ -d "$d/res" ] && RES+=(-S "$d/res")
done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${RES[@]}" "${ASSETS[@]}" -J "$GEN" \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.mediacompat:android.support.v7.recyclerview:com.afollestad.materialdialogs:com.afollestad.materialdialogs.commons:me.zhanghai.android.materialprogressbar \
  -F "$APK"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.britenex.inventoryxdemo\n' \
  "$APK" "$PWD/src/main/AndroidManifest.xml" > "$TEST_CLASSES/com/android/tools/test_config.properties"
