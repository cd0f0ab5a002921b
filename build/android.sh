#!/usr/bin/env bash
# Does the Android part of the build that Maven can't: unpacks every AAR that the dependency
# plugin listed (its classes into target/classes), runs aapt over the app's resources and the
# libraries' resources (R for each package, and the resources apk), and tells Robolectric where
# the manifest and the resources apk are.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aars" "$target/classes" "$target/generated-sources/r" \
    "$target/test-classes/com/android/tools"

unpacked() { # the folder of one AAR, named with the last part of its group: two share a file name
    local aar=$1
    echo "$target/aars/$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")_$(basename "$aar" .aar)"
}

IFS=: read -ra aars < "$target/aars.txt" || true
for aar in "${aars[@]}"; do
    dir=$(unpacked "$aar")
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
        done
    fi
done

res=(-S "$base/src/main/res")
packages=()
IFS=: read -ra app_aars < "$target/app-aars.txt" || true
for aar in "${app_aars[@]}"; do
    dir=$(unpacked "$aar")
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    "${res[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.apk"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
EOF
