#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes on the
# class paths (Robolectric's own AARs on the test class path only), fixes the few library resources
# that Debian's aapt (v1) can't read, and runs aapt to make R and the resource package Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r $T/assets
res_args=(-S src/main/res)
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    case "$name" in
      monitor-*|espresso-idling-resource-*) out=$T/test-classes ;;
      *) out=$T/classes ;;
    esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      # exit 11: a jar with nothing but META-INF (legacy-support-v4)
      [ -f "$jar" ] && { unzip -qq -o "$jar" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]; }
    done
    # aapt v1 wants <item type="id">, no format on re-declared android: attrs, and @+id before use
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} + 2>/dev/null || true
    case "$name" in
      material-*) find "$dir/res" -path '*/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} + ;;
    esac
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." $T/assets/
  fi
  case "$name" in monitor-*|espresso-idling-resource-*) continue ;; esac
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" -A $T/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.constraintlayout.widget:androidx.coordinatorlayout:androidx.core:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.media:androidx.recyclerview:androidx.savedstate:androidx.swiperefreshlayout:androidx.transition:androidx.viewpager2:com.bumptech.glide:com.google.android.gms.base:com.google.android.gms.common:com.google.android.gms.maps:com.google.android.material:com.hbb20:de.hdodenhof.circleimageview \
  -F $T/resources.ap_
