#!/bin/bash
# Build step run by Maven (exec-maven-plugin, generate-sources): links the app's res/ with the
# res/ of the androidx AARs that the dependency plugin copied to target/aar, against Debian's
# framework-res.apk, into target/resources.apk for Robolectric. It writes the androidx R classes;
# the app's R is the committed R.java, whose numbers res/values/public.xml keeps. The AARs'
# classes go to target/classes, those of androidx.test to target/test-classes.
set -euo pipefail
out=target
rm -rf "$out/aar/unpacked" "$out/flat" "$out/generated-sources/r"
mkdir -p "$out/flat" "$out/generated-sources/r" "$out/classes" "$out/test-classes"
packages=()
flats=()
for aar in "$out"/aar/main/*.aar "$out"/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$out/aar/unpacked/$name"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    classes="$out/classes"
    [[ $aar == "$out"/aar/test/* ]] && classes="$out/test-classes"
    [[ -f $dir/classes.jar ]] && unzip -q -o "$dir/classes.jar" -d "$classes"
    [[ $aar == "$out"/aar/test/* ]] && continue
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    if [[ -d $dir/res ]] && [[ -n $(ls -A "$dir/res") ]]; then
        aapt2 compile --dir "$dir/res" -o "$out/flat/$name.zip"
        flats+=("$out/flat/$name.zip")
    fi
done
aapt2 compile --dir src/main/res -o "$out/flat/app.zip"
aapt2 link -I /usr/share/android-framework-res/framework-res.apk \
    --manifest src/main/AndroidManifest.xml --auto-add-overlay \
    --java "$out/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -o "$out/resources.apk" "${flats[@]}" -R "$out/flat/app.zip"
rm "$out/generated-sources/r/com/ks/matrix/adx/R.java"
