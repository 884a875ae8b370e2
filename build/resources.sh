#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied, puts their classes on the class path
# and links the app's resources with Debian's aapt (one R per library package).
# Usage: resources.sh <basedir> <build dir> <classes dir> <test classes dir>
set -e
base=$1; target=$2; classes=$3; testclasses=$4
unpack() { # <aar dir> <classes out>
    for aar in "$1"/*.aar; do
        name=$(basename "$aar" .aar); dir=$target/aar-x/$name
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir"; (cd "$dir" && jar xf "$aar")
            if [ -f "$dir/classes.jar" ]; then mkdir -p "$2"; (cd "$2" && jar xf "$dir/classes.jar"); fi
        fi
    done
}
unpack "$target/aar" "$classes"
unpack "$target/aar-test" "$testclasses"
libres=(); packages=""
for aar in "$target"/aar/*.aar; do
    dir=$target/aar-x/$(basename "$aar" .aar)
    if [ -d "$dir/res" ]; then libres+=(-S "$dir/res"); fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages="$packages:$package"
done
mkdir -p "$target/generated-sources/r" "$base/src/main/assets"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
    -A "$base/src/main/assets" "${libres[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "${packages#:}"
mkdir -p "$classes/com/android/tools"
cat > "$classes/com/android/tools/test_config.properties" <<END
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=gov.nih.aidsinfo.guidelines
END
