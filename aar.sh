#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar: their classes go onto the class path
# (target/classes), their res/ and packages to aapt, which links the app's resources into
# target/resources.ap_ (read by Robolectric) and the R sources into target/gen.
set -e
cd target
mkdir -p classes gen
res="-S ../src/main/res" pkgs=
for aar in aar/*.aar; do
  dir=aarx/$(basename "$aar" .aar)
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d classes
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
  # androidx.core's res repeats support-compat's attrs; its R comes from --extra-packages.
  case $aar in *androidx.core.core-*) ;; *) [ ! -d "$dir/res" ] || res="$res -S $dir/res" ;; esac
done
aapt package -f -m -M ../src/main/AndroidManifest.xml $res --auto-add-overlay --extra-packages "${pkgs#:}" \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F resources.ap_
