#!/usr/bin/env bash
# Run by Maven in target/: unpacks each support AAR (its classes into classes/), then Debian's aapt
# compiles the app's and the AARs' res into R (generated-sources/r) and resources.ap_, and writes
# the config that points Robolectric at them. Arguments: the project folder, framework-res.apk.
set -e
base=$1
mkdir -p aar classes generated-sources/r test-classes/com/android/tools
res=''; pkgs=''
for f in aars/*.aar; do
  d=aar/$(basename "$f" .aar); rm -rf "$d"; unzip -qo "$f" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d classes; fi
  if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
unzip -p test-aars/monitor-*.aar classes.jar > monitor.jar
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $res \
  -I "$2" --extra-packages "${pkgs#:}" -J generated-sources/r -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$base/src/main/AndroidManifest.xml" \
  "$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
