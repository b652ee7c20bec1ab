#!/bin/sh
# Maven puts no AAR on a class path and AARs carry no R class. This unzips each AAR's classes
# (main ones into target/classes, test ones into target/test-classes), then has aapt make R for the
# app and for every AAR with resources, and the resources apk that Robolectric reads.
# $1: the compile-scope AARs, $2: the others (both ':'-separated, in Maven's order).
set -e
target=target
mkdir -p "$target/classes" "$target/test-classes" "$target/aars" "$target/generated-sources/r"
res=""
packages=""
unpack() { # $1 aar, $2 classes dir
    dir="$target/aars/$(basename "$1" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -qo "$jar" -d "$2"
    done
}
for aar in $(echo "$1" | tr ':' ' '); do
    unpack "$aar" "$target/classes"
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    if [ -s "$dir/R.txt" ]; then
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages="${packages:+$packages:}$package"
    fi
done
for aar in $(echo "$2" | tr ':' ' '); do
    unpack "$aar" "$target/test-classes"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" --extra-packages "$packages" -F "$target/resources.ap_"
