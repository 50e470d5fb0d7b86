#!/bin/sh
# Build step, run by Maven before compiling: unpacks each AAR that Maven copied to target/aars,
# puts its classes in target/classes (Maven puts no AAR on a class path), and has Debian's aapt
# make R for the app and for each library, and the resource APK that Robolectric loads.
set -e
T="$(pwd)/target"
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"
RES=""
PACKAGES=""
for AAR in "$T"/aars/*.aar; do
    D="$T/aar/$(basename "$AAR" .aar)"
    mkdir -p "$D"
    (cd "$D" && jar xf "$AAR")
    if [ -f "$D/classes.jar" ]; then (cd "$T/classes" && jar xf "$D/classes.jar"); fi
    if [ -d "$D/res" ]; then RES="$RES -S $D/res"; fi
    P=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$D/AndroidManifest.xml" | head -n 1)
    PACKAGES="${PACKAGES:+$PACKAGES:}$P"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
    -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
    -F "$T/resources.ap_" --extra-packages "$PACKAGES"
