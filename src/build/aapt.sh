#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): unpacks the AARs that Maven resolved
# (listed in target/aars.txt), puts their classes on the class path (target/classes), and runs
# Debian's aapt over the app's, the stubs' and the AARs' resources. It writes the R classes
# (target/generated-sources/r), the resource package that Robolectric loads (target/resources.ap_)
# and test_config.properties, which points Robolectric at it.
set -euo pipefail
base=$1
target=$2
aars=$target/aars
classes=$target/classes
gen=$target/generated-sources/r
mkdir -p "$aars" "$classes" "$gen" "$target/test-classes/com/android/tools"

res_args=()
for res in "$base/src/main/res" "$base/stubs/res"; do
    if [ -d "$res" ]; then res_args+=(-S "$res"); fi
done
packages=(com.fenlaro.library cn.bingoogolapple.photopicker)
IFS=: read -ra files < "$target/aars.txt" || true
for aar in "${files[@]}"; do
    # One folder an artifact: android.arch.core:runtime and android.arch.lifecycle:runtime share a file name.
    name=$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")-$(basename "$aar" .aar)
    dir=$aars/$name
    if [ ! -f "$dir/.unpacked" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        rm -f "$dir/.copied"
        touch "$dir/.unpacked"
    fi
    if [ ! -f "$dir/.copied" ]; then
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
        done
        touch "$dir/.copied"
    fi
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$package" ] && packages+=("$package")
done

asset_args=()
[ -d "$base/src/main/assets" ] && asset_args=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" "${asset_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.obvotra
PROPS
