#!/usr/bin/env bash
# Run by Maven before compiling: unpacks the AARs that copy-dependencies put in target/aars and
# target/test-aars, puts their classes on the classpath (target/classes, or target/test-classes for
# the test-only ones), and makes R and target/resources.apk with Debian's aapt from src/main/res,
# the AARs' resources and src/main/assets.
set -eu
cd "$(dirname "$0")"
root=$PWD
rm -rf target/aar target/generated-sources/r
mkdir -p target/aar target/generated-sources/r target/classes target/test-classes
res=()
packages=()
for aar in target/aars/*.aar target/test-aars/*.aar; do
    name=$(basename "$aar" .aar)
    classes=target/classes
    [[ $aar == target/test-aars/* ]] && classes=target/test-classes
    dir=target/aar/$name
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$root/$aar")
    [ -f "$dir/classes.jar" ] && (cd "$classes" && jar xf "$root/$dir/classes.jar")
    [ "$classes" = target/classes ] || continue
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    # androidx.cardview's R stands in src/main/java.
    [ "$package" = androidx.cardview ] || packages+=("$package")
    if [ -d "$dir/res" ]; then
        # aapt 1 reads neither <id name=…/>, a format on an android: attribute, nor a forward @id/.
        find "$dir/res" -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
            -e 's#"@id/#"@+id/#g' {} +
        res+=(-S "$dir/res")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -0 '' \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" \
    -A src/main/assets \
    -F target/resources.apk \
    -J target/generated-sources/r \
    --extra-packages "$extra"
