#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied into target/aar
# (and target/aar-test) and puts their classes on the class path, then compiles the app's resources with
# the libraries' ones through Debian's aapt, which writes R for the app and each library package
# and the resource package that Robolectric reads through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
target=$base/target
mkdir -p "$target/classes/com/android/tools" "$target/test-classes" "$target/generated-sources/r"

unpack_classes() { # $1: folder of AARs, $2: where their classes go
    [ -d "$1" ] || return 0
    for aar in "$1"/*.aar; do
        [ -f "$aar" ] && rm -rf "${aar%.aar}" && unzip -q -o "$aar" -d "${aar%.aar}"
    done
    for jar in "$1"/*/classes.jar "$1"/*/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$2"
    done
    return 0
}
unpack_classes "$target/aar" "$target/classes"
unpack_classes "$target/aar-test" "$target/test-classes"

res_args=()
packages=()
for lib in "$target"/aar/*/; do
    [ -f "$lib/AndroidManifest.xml" ] || continue
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -n 1)")
    if [ -d "$lib/res" ]; then
        # aapt v1 knows ids only as <item type="id" .../>.
        find "$lib/res" -name 'values*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res_args+=(-S "$lib/res")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
# The tests' own styles (src/test/res) join the resource package, which only Robolectric reads.
test_res=()
[ -d "$base/src/test/res" ] && test_res=(-S "$base/src/test/res")

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${test_res[@]}" "${res_args[@]}" \
    ${extra:+--extra-packages "$extra"} \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/app.ap_"

mkdir -p "$base/src/main/assets"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/app.ap_
android_custom_package=com.elvalin.mobilesecurity.qrscanner
PROPS
