#!/bin/bash
# Makes R for the app and every AAR package, and resources.ap_ for Robolectric, with Debian's aapt.
set -e
main=$1; libs=$2; out=$3; mkdir -p "$out/generated-sources/r"
S=(); for d in "$libs"/aar-res/*/res; do S+=(-S "$d"); done
aapt package -f -m -J "$out/generated-sources/r" -M "$main/AndroidManifest.xml" -S "$main/res" "${S[@]}" --auto-add-overlay \
  --extra-packages "$(paste -sd: "$libs/aar-res/packages")" -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_"
