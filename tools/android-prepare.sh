#!/usr/bin/env bash
# Android build steps that Maven has no plugin for (run by exec-maven-plugin in generate-sources).
#
#   android-prepare.sh BASEDIR BUILDDIR ANDROID_ALL_JAR
#
# Inputs (made by maven-dependency-plugin before this runs):
#   BUILDDIR/aar/main/*.aar   AARs of scope compile+runtime
#   BUILDDIR/aar/all/*.aar    AARs of every scope (test-only ones = all minus main)
# Outputs:
#   BUILDDIR/src-main/                    src/main/java minus the globs in build-excludes.txt
#   BUILDDIR/classes/                     classes.jar (+ libs/*.jar) of every main AAR
#   BUILDDIR/test-classes/                classes.jar of every test-only AAR
#   BUILDDIR/generated-sources/aapt/      R.java for the app package and every AAR package
#   BUILDDIR/aapt/resources.ap_           compiled resources + binary manifest (Robolectric reads it)
#   BUILDDIR/aapt/assets/                 app assets + AAR assets
#   BUILDDIR/test-classes/com/android/tools/test_config.properties   tells Robolectric where all that is
set -euo pipefail

BASE=$(cd "$1" && pwd)
T=$2
ANDROID_ALL=${3:-}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MAIN=$BASE/src/main
X=$T/aar/exploded
AAPT_DIR=$T/aapt
R_OUT=$T/generated-sources/aapt
SRC_COPY=$T/src-main
CLASSES=$T/classes
TEST_CLASSES=$T/test-classes
mkdir -p "$X" "$AAPT_DIR" "$R_OUT" "$CLASSES" "$TEST_CLASSES"

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW not found: apt-get install -y android-framework-res" >&2; exit 1; }

# ---------------------------------------------------------------- 1. sources minus excludes
rm -rf "$SRC_COPY"; mkdir -p "$SRC_COPY"
cp -a "$MAIN/java/." "$SRC_COPY/"
EXCLUDES=${BUILD_EXCLUDES:-$BASE/build-excludes.txt}   # BUILD_EXCLUDES=/dev/null: build every file
if [ -f "$EXCLUDES" ]; then
  (
    cd "$SRC_COPY"; shopt -s globstar nullglob
    n=0
    while IFS= read -r line || [ -n "$line" ]; do
      line=${line%%#*}; line=$(printf '%s' "$line" | tr -d '[:space:]')
      [ -z "$line" ] && continue
      for f in $line; do rm -rf -- "$f"; n=$((n+1)); done
    done < "$EXCLUDES"
    echo "[android-prepare] sources: $(find . -name '*.kt' | wc -l) .kt + $(find . -name '*.java' | wc -l) .java ($n excluded by build-excludes.txt)"
  )
fi

# stand-ins for outside code that no registry serves: stubs/<name>/src/ (a source root, see pom.xml)
rm -rf "$T/src-stubs"; mkdir -p "$T/src-stubs"
for d in "$BASE"/stubs/*/src; do [ -d "$d" ] && cp -a "$d/." "$T/src-stubs/"; done

# ---------------------------------------------------------------- 2. explode AARs, patch their res for aapt 1
patch_res() { # aapt 1 rejects two things that aapt2-era AARs contain
  [ -d "$1/res" ] || return 0
  find "$1/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
  # aapt 1 wants @+id for an id that a layout names before declaring it (aapt2 does not)
  find "$1/res" -path '*/layout*/*.xml' -print0 | xargs -0 -r sed -i -E 's#"@id/#"@+id/#g'
}
explode() { # $1 = aar file; prints the exploded dir
  local f=$1 d; d=$X/$(basename "$f" .aar)
  if [ ! -f "$d/.stamp" ] || [ "$f" -nt "$d/.stamp" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"; patch_res "$d"; touch "$d/.stamp"
  fi
  echo "$d"
}
merge_classes() { # $1 = exploded dir, $2 = class dir; each AAR's kotlin_module keeps its own name
  local d=$1 dest=$2 n; n=$(basename "$1")
  local stamp=$dest/META-INF/aar/$n.stamp
  [ -f "$stamp" ] && [ "$stamp" -nt "$d/.stamp" ] && return 0
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -q -o "$j" -d "$dest" -x 'META-INF/*' 2> >(grep -v 'excluded filename not matched' >&2) || [ $? -eq 11 ]
    local tmp; tmp=$(mktemp -d)
    unzip -q -o "$j" 'META-INF/*.kotlin_module' 'META-INF/services/*' -d "$tmp" 2>/dev/null || true
    if [ -d "$tmp/META-INF" ]; then
      mkdir -p "$dest/META-INF/services"
      for m in "$tmp"/META-INF/*.kotlin_module; do [ -f "$m" ] && cp "$m" "$dest/META-INF/$n-$(basename "$m")"; done
      for s in "$tmp"/META-INF/services/*; do [ -f "$s" ] && { cat "$s"; echo; } >> "$dest/META-INF/services/$(basename "$s")"; done
    fi
    rm -rf "$tmp"
  done
  mkdir -p "$(dirname "$stamp")"; touch "$stamp"
}

MAIN_DIRS=(); TEST_DIRS=()
shopt -s nullglob
for f in "$T"/aar/main/*.aar; do MAIN_DIRS+=("$(explode "$f")"); done
for f in "$T"/aar/all/*.aar; do
  [ -f "$T/aar/main/$(basename "$f")" ] && continue
  TEST_DIRS+=("$(explode "$f")")
done
for d in "${MAIN_DIRS[@]}"; do merge_classes "$d" "$CLASSES"; done
for d in "${TEST_DIRS[@]}"; do merge_classes "$d" "$TEST_CLASSES"; done
echo "[android-prepare] AARs: ${#MAIN_DIRS[@]} main, ${#TEST_DIRS[@]} test-only"

# ---------------------------------------------------------------- 3. inputs for aapt
S_ARGS=(-S "$MAIN/res")
APP_PKG=$(grep -o 'package="[^"]*"' "$MAIN/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
ASSETS=$AAPT_DIR/assets; rm -rf "$ASSETS"; mkdir -p "$ASSETS"
: > "$AAPT_DIR/lib-symbols.txt"     # "package <TAB> R.txt" of every AAR whose code has an R class
for d in "${MAIN_DIRS[@]}"; do
  [ -d "$d/res" ] && S_ARGS+=(-S "$d/res")
  [ -d "$d/assets" ] && cp -a "$d/assets/." "$ASSETS/"
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && [ -s "$d/R.txt" ]; then printf '%s\t%s\n' "$pkg" "$d/R.txt" >> "$AAPT_DIR/lib-symbols.txt"; fi
done
[ -d "$MAIN/assets" ] && cp -a "$MAIN/assets/." "$ASSETS/"

# ---------------------------------------------------------------- 4. android: attributes newer than API 29
# framework-res.apk (Debian, API 29) lacks attributes that newer AndroidX uses (android:lStar, API 31).
# Declare them with their real public ids (read from android-all's android.R$attr) in a tiny extra
# "android" package that aapt takes as a second -I. At run time Robolectric's own framework has them.
FW_ATTRS=$AAPT_DIR/framework-attrs.txt
[ -s "$FW_ATTRS" ] || aapt dump resources "$FW" 2>/dev/null | sed -n -E 's/.*spec resource 0x0101[0-9a-f]{4} android:attr\/([A-Za-z0-9_]+):.*/\1/p' | sort -u > "$FW_ATTRS"
find "$MAIN/res" $(for d in "${MAIN_DIRS[@]}"; do [ -d "$d/res" ] && echo "$d/res"; done) -name '*.xml' -exec perl -0pe 's/<!--.*?-->//gs' {} + 2>/dev/null \
  | grep -oE 'name="android:[A-Za-z0-9_]+"|android:[A-Za-z0-9_]+=' | sed -E 's/name="android:([A-Za-z0-9_]+)"/\1/; s/android:([A-Za-z0-9_]+)=/\1/' | sort -u | comm -23 - "$FW_ATTRS" > "$AAPT_DIR/missing-attrs.txt" || true
I_ARGS=(-I "$FW")
if [ -s "$AAPT_DIR/missing-attrs.txt" ]; then
  [ -n "$ANDROID_ALL" ] && [ -f "$ANDROID_ALL" ] || { echo "android-all jar needed to look up $(paste -sd' ' "$AAPT_DIR/missing-attrs.txt")" >&2; exit 1; }
  FX=$AAPT_DIR/framework-extra
  if [ ! -f "$FX.apk" ] || ! cmp -s "$AAPT_DIR/missing-attrs.txt" "$FX.list"; then
    rm -rf "$FX"; mkdir -p "$FX/res/values"
    echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$FX/AndroidManifest.xml"
    javap -constants -cp "$ANDROID_ALL" 'android.R$attr' > "$FX/R_attr.txt"
    {
      echo '<resources>'
      while read -r a; do
        id=$(sed -n -E "s/.* int $a = (-?[0-9]+);/\1/p" "$FX/R_attr.txt")
        [ -n "$id" ] || { echo "android:attr/$a is not in android-all either" >&2; exit 1; }
        printf '  <attr name="%s" format="reference|string|integer|boolean|color|float|dimension|fraction"/>\n  <public type="attr" name="%s" id="0x%08x"/>\n' "$a" "$a" "$id"
      done < "$AAPT_DIR/missing-attrs.txt"
      echo '</resources>'
    } > "$FX/res/values/attrs.xml"
    aapt package -f -x -M "$FX/AndroidManifest.xml" -S "$FX/res" -F "$FX.apk"
    cp "$AAPT_DIR/missing-attrs.txt" "$FX.list"
    echo "[android-prepare] framework-extra.apk declares: $(paste -sd' ' "$AAPT_DIR/missing-attrs.txt")"
  fi
  I_ARGS+=(-I "$FX.apk")
fi

# ---------------------------------------------------------------- 5. aapt: resource apk, app R.java, library R.java
# aapt writes the app's R.java and R.txt (every symbol with its final id). Each library's R class gets
# only the symbols its own R.txt lists, with the app's ids (what AGP does; --extra-packages would
# copy the whole table into every package: 60 x 28k lines, 15 s of javac).
AP=$AAPT_DIR/resources.ap_
# Packages of the first commit's own modules whose code names their own R (com.ei.R, com.cyvaren.R, ...,
# app.ui's R without an import, and androidx.loader.R for the app's ids): one resource table, the app's,
# copied into each of them.
EXTRA_PKGS=com.ei:com.ei.spidengine:com.e_i.bad:com.cyvaren:carbon:app:app.ui:androidx.loader
printf '%s\n' "${S_ARGS[@]}" > "$AAPT_DIR/inputs.new"; cat "$AAPT_DIR/lib-symbols.txt" >> "$AAPT_DIR/inputs.new"
if [ -f "$AP" ] && cmp -s "$AAPT_DIR/inputs.new" "$AAPT_DIR/inputs.txt" \
   && [ -z "$(find "$MAIN/res" "$MAIN/AndroidManifest.xml" "$X" -newer "$AP" -print -quit 2>/dev/null)" ] \
   && [ -z "$(find "$MAIN/assets" -newer "$AP" -print -quit 2>/dev/null)" ]; then
  echo "[android-prepare] aapt: up to date"
else
  rm -rf "$R_OUT"; mkdir -p "$R_OUT"
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$MAIN/AndroidManifest.xml" "${S_ARGS[@]}" -A "$ASSETS" "${I_ARGS[@]}" \
    --extra-packages "$EXTRA_PKGS" -J "$R_OUT" --output-text-symbols "$AAPT_DIR" -F "$AP" \
    2> >(grep -v -E 'ResourceType W .*(entry count inconsistent|is beyond type entryCount)' >&2)
  # aapt 1 keeps type id 1 for attr, and the code's numeric anim ids are 0x7f01....: anim takes id 1 and
  # attr id 2 (not 4: the code's numeric attr ids, 0x7f04...., name none of this table's attrs)
  python3 "$BASE/tools/type-ids.py" "$AP" "$AAPT_DIR/R.txt" "$R_OUT" anim=1 attr=2
  for pkg in $(cut -f1 "$AAPT_DIR/lib-symbols.txt" | sort -u); do
    case ":$EXTRA_PKGS:" in *":$pkg:"*) continue ;; esac
    out=$R_OUT/$(echo "$pkg" | tr . /)/R.java; mkdir -p "$(dirname "$out")"
    awk -F'\t' -v p="$pkg" '$1==p {print $2}' "$AAPT_DIR/lib-symbols.txt" \
      | xargs awk -v pkg="$pkg" -f "$BASE/tools/r-class.awk" "$AAPT_DIR/R.txt" > "$out"
  done
  mv "$AAPT_DIR/inputs.new" "$AAPT_DIR/inputs.txt"
  echo "[android-prepare] aapt: $AP, app R + $(cut -f1 "$AAPT_DIR/lib-symbols.txt" | sort -u | wc -l) library R classes"
fi

# ---------------------------------------------------------------- 6. BuildConfig (AGP would make it)
BC=$R_OUT/$(echo "$APP_PKG" | tr . /)/BuildConfig.java; mkdir -p "$(dirname "$BC")"
VCODE=$(grep -o 'android:versionCode="[^"]*"' "$MAIN/AndroidManifest.xml" | head -1 | cut -d'"' -f2 || true)
VNAME=$(grep -o 'android:versionName="[^"]*"' "$MAIN/AndroidManifest.xml" | head -1 | cut -d'"' -f2 || true)
cat > "$BC.new" <<EOF
package $APP_PKG;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "$APP_PKG";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = ${VCODE:-1};
  public static final String VERSION_NAME = "${VNAME:-1.0}";
}
EOF
if cmp -s "$BC.new" "$BC"; then rm "$BC.new"; else mv "$BC.new" "$BC"; fi

# ---------------------------------------------------------------- 7. tell Robolectric where the app is
mkdir -p "$TEST_CLASSES/com/android/tools"
cat > "$TEST_CLASSES/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MAIN/AndroidManifest.xml
android_merged_assets=$ASSETS
android_resource_apk=$AP
android_custom_package=$APP_PKG
EOF
