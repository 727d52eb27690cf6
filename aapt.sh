#!/usr/bin/env bash
# Unpacks each aar, puts its classes on the compile and test classpath, and makes R.java for the
# app and each aar's package and the resource apk that Robolectric loads.
# Usage: aapt.sh <folder of aars> <target dir> <classes dir> <framework-res.apk>
set -euo pipefail
aars=$1 target=$2 classes=$3 framework=$4
cd "$(dirname "$0")"
res=() packages=()
mkdir -p "$classes" "$target/generated-sources/r"
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    [ -f "$dir/classes.jar" ] && (cd "$classes" && jar xf "$dir/classes.jar")
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
