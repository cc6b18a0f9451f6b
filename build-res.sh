#!/bin/bash
# Called by Maven (antrun, generate-sources): unpacks the AARs that copy-dependencies left in
# target/aars, puts their classes on the class path (target/classes, or target/test-classes for
# test-only ones), and makes R and the resource apk with Debian's aapt for Robolectric.
set -e
T=$PWD/target
rm -rf "$T/aar" && mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
for kind in main test; do
    out=$T/classes
    [ $kind = test ] && out=$T/test-classes
    for f in "$T"/aars/$kind/*/*.aar; do
        d=$T/aar/$(basename "$f" .aar)
        unzip -qo "$f" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*'
        done
        [ $kind = test ] && rm -rf "$d/res"
    done
done
# aapt v1 reads <id name="x"/> in a values file only as <item type="id" name="x"/>.
sed -i -E 's#<id name="([^"]*)"[^>]*/>#<item type="id" name="\1"/>#g' "$T"/aar/*/res/values*/*.xml 2>/dev/null || true
res=() pkgs=()
for d in "$T"/aar/*; do
    [ -d "$d/res" ] || continue
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -I "$T/framework" -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$T/generated-sources/r" -F "$T/resources.apk"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=in.quanovex.noushadbaqavi
EOF
