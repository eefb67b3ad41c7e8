#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes into target/classes, res and manifest
# into target/aar/<name>), rewrites their values for aapt v1, and links the app's res with theirs.
# aapt writes R.java for every package; the packages whose R is hand-written in src/main/java keep it.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
HAND_WRITTEN_R=$(cd src/main/java && find . -name R.java | sed 's|^\./||; s|/R.java$||')
rm -rf "$T/aar" "$T/r-all" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/r-all" "$T/generated-sources/r"
res_args=()
packages=()
for a in "$T"/aars/*.aar; do
  n=$(basename "$a" .aar)
  d="$T/aar/$n"
  mkdir -p "$d"
  unzip -qo "$a" -d "$d" 'classes.jar' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true
  if [ -f "$d/classes.jar" ]; then
    unzip -qo "$d/classes.jar" -d "$T/classes"
  fi
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    # aapt v1 wants the first use of an id in a layout to declare it (@+id).
    find "$d/res" -path '*layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" $(cat build/r-packages.txt 2>/dev/null) | sort -u | paste -sd: -)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  --auto-add-overlay --extra-packages "$extra" -I "$FRAMEWORK" \
  -J "$T/r-all" -F "$T/resources.ap_"
(cd "$T/r-all" && find . -name R.java) | sed 's|^\./||; s|/R.java$||' | while read -r p; do
  if ! printf '%s\n' $HAND_WRITTEN_R | grep -qx "$p"; then
    mkdir -p "$T/generated-sources/r/$p"
    cp "$T/r-all/$p/R.java" "$T/generated-sources/r/$p/R.java"
  fi
done
