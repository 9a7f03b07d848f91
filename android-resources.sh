#!/usr/bin/env bash
# Maven's generate-sources step (see pom.xml): unzips the AARs that the dependency plugin copied
# to target/aars, puts their classes on the class path (target/classes, or target/test-classes
# for test-only AARs), and runs Debian's aapt over the app's and the libraries' resources. It
# writes the app's R, each library's R (with the app's ids) and the resources apk target/app.ap_
# that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
T=target
X=$T/aars/unzipped
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$X" $T/classes $T/test-classes $T/r $T/generated-sources/r $T/generated-sources/r-libs

for aar in $T/aars/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$X/$name
    [ -d "$dir" ] && continue
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    out=$T/test-classes
    [ -f "$T/aars/main/$name.aar" ] && out=$T/classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    [ -d "$dir/res" ] || continue
    # aapt 1 reads neither the <id name="x"/> shorthand nor format= on an android: attribute,
    # and wants each @id/x declared before a layout uses it.
    find "$dir/res" -name '*.xml' -path '*/values*' -exec perl -pi -e \
        's#<id name="([^"]*)"\s*/>#<item type="id" name="$1"/>#g; s#(<attr\b[^>]*name="android:[^"]*"[^>]*?)\s+format="[^"]*"#$1#g;
        s#(<attr\b[^>]*?)\s+format="[^"]*"([^>]*name="android:)#$1$2#g' {} +
    ids=$(grep -rhoE '@id/[A-Za-z0-9_]+' "$dir/res" --include='*.xml' | sort -u | sed 's#@id/##') || true
    if [ -n "$ids" ]; then
        mkdir -p "$dir/res/values"
        { echo '<resources>'; for id in $ids; do echo "<item type=\"id\" name=\"$id\"/>"; done; echo '</resources>'; } \
            > "$dir/res/values/aapt1-ids.xml"
    fi
done

# The app's own res first, then newer library res before older copies.
res=(-S src/main/res)
for name in material-1.4.0 appcompat-resources-1.3.1 appcompat-1.3.1; do res+=(-S "$X/$name/res"); done
for aar in $T/aars/main/*.aar; do
    name=$(basename "$aar" .aar)
    case $name in material-1.4.0|appcompat-resources-1.3.1|appcompat-1.3.1) continue ;; esac
    [ -d "$X/$name/res" ] && [ -n "$(ls -A "$X/$name/res")" ] && res+=(-S "$X/$name/res")
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${res[@]}" \
    -J $T/generated-sources/r --output-text-symbols $T/r -F $T/app.ap_ \
    --min-sdk-version 19 --target-sdk-version 30

# Each library's R, holding the app's ids for the names its R.txt lists.
for aar in $T/aars/main/*.aar; do
    dir=$X/$(basename "$aar" .aar)
    [ -f "$dir/R.txt" ] || continue
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    out=$T/generated-sources/r-libs/${pkg//.//}
    mkdir -p "$out"
    awk -v pkg="$pkg" '
        FNR == NR { v = $4; if ($1 == "int[]") { v = $0; sub(/^[^{]*/, "", v) } app[$2 " " $3] = v; next }
        ($2 " " $3) in app {
            body[$2] = body[$2] "    public static final " $1 " " $3 " = " app[$2 " " $3] ";\n"
        }
        END {
            print "package " pkg ";\n\npublic final class R {"
            for (t in body) printf "  public static final class %s {\n%s  }\n", t, body[t]
            print "}"
        }' $T/r/R.txt "$dir/R.txt" > "$out/R.java"
done
