#!/bin/bash
# Unpacks each AAR copied to target/aar-files, adapts library resources for Debian's aapt v1,
# links src/main/res with them into R (app, libraries, com.selleria.contact) and the resource apk,
# and writes Robolectric's test_config.properties.
set -e
t=target
rm -rf $t/aar; mkdir -p $t/aar $t/generated-sources/r $t/classes $t/test-classes
for f in $t/aar-files/*.aar; do n=$(basename $f .aar); mkdir -p $t/aar/$n; unzip -q -o $f -d $t/aar/$n; done
for d in $t/aar/*/; do
  n=$(basename $d)
  if [ "${n#monitor}" != "$n" ]; then out=$t/test-classes; else out=$t/classes; fi
  [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d $out -x 'META-INF/*'
done
sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="android:#<attr name="android:#g' $t/aar/*/res/values*/*.xml
sed -i 's#"@id/#"@+id/#g' $t/aar/*/res/layout*/*.xml
S=; P=
for d in $t/aar/*/; do
  [ -d $d/res ] || continue
  case $d in */monitor*) continue;; esac
  S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
A=; [ -d src/main/assets ] && A="-A src/main/assets"
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $S $A \
  --extra-packages ${P#:}:com.selleria.contact -I /usr/share/android-framework-res/framework-res.apk -F $t/app.ap_
mkdir -p $t/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.elnovel.tinycalendar\n' "$PWD/$t/app.ap_" "$PWD/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties
