#!/bin/sh
# Links the app's resources with those of its AARs by Debian's aapt, writes R for the app and each
# AAR package, puts the AARs' classes on the class path and tells Robolectric where the result is.
# Usage: link-resources.sh <target dir> <framework-res.apk>
set -e
T=$1
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=""
pkgs=""
for f in "$T"/aar-files/*.aar; do
    d=$T/aar/$(basename "$f" .aar)
    rm -rf "$d" && unzip -qo "$f" -d "$d"
    unzip -qo "$d/classes.jar" -d "$T/classes"
    [ -d "$d/res" ] || continue
    # aapt v1 reads no <id name="..."/>
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
for f in "$T"/aar-test-files/*.aar; do
    unzip -p "$f" classes.jar > "$T/aar-test.jar"
    unzip -qo "$T/aar-test.jar" -d "$T/test-classes"
done
assets=""
[ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -S src/main/res $res $assets -I "$2" -J "$T/generated-sources/r" \
    --extra-packages "${pkgs#:}" -F "$T/app.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(realpath "$T/app.ap_")
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_custom_package=com.renlenex.mahadevphotoeditor.mahakalstatus
PROPS
