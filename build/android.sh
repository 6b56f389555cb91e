#!/bin/bash
# Unpacks the AARs that Maven copied into target/, puts their classes where javac and surefire
# see them, makes R and the resource apk with Debian's aapt, and writes Robolectric's config.
set -e
cd "$(dirname "$0")/.."
T="$PWD/target"
rm -rf "$T/aar-unpacked"
mkdir -p "$T/aar-unpacked" "$T/classes" "$T/test-aar-classes" "$T/generated-sources/r" \
    "$T/test-classes/com/android/tools" "$T/assets"
res=()
pkgs=()
for aar in "$T"/aars/*.aar; do
    d="$T/aar-unpacked/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'; fi
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for aar in "$T"/test-aars/*.aar; do
    unzip -p "$aar" classes.jar > "$T/test-aar.jar"
    unzip -qo "$T/test-aar.jar" -d "$T/test-aar-classes" -x 'META-INF/*'
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/app.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_merged_assets=$T/assets
android_custom_package=pe.raldaria.limatesbrand
CONF
