#!/usr/bin/env bash
# Links the app's resources with Debian's aapt against the API 29 framework: writes R for the app
# and for each library package, the resources file, and Robolectric's test_config.properties.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
app_pkg=com.quavevex.zomboidmaps
framework=/usr/share/android-framework-res/framework-res.apk
r_dir="$target/generated-sources/r.new"
lib_res="$target/lib-res"
rm -rf "$r_dir" "$lib_res" && mkdir -p "$r_dir" "$lib_res" "$target/generated-test-resources/com/android/tools"

# Copies of the libraries' res with the aapt2-era idioms that aapt v1 rejects rewritten.
args=() pkgs=()
for dir in "$root"/build/libs/target/aar-res/*/; do
  name=$(basename "$dir")
  [ -f "$dir/AndroidManifest.xml" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  [ -d "$dir/res" ] || continue
  cp -r "$dir/res" "$lib_res/$name"
  find "$lib_res/$name" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
  find "$lib_res/$name" -path '*/layout*/*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
  args+=(-S "$lib_res/$name")
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$root/src/main/res" "${args[@]}" -A "$root/src/main/assets" \
  -J "$r_dir" -F "$target/resources.ap_"

# The app's R nested classes are made non-final; each library package gets an R whose nested
# classes extend them, so library bytecode finds its fields in the app's R.
r_java="$r_dir/${app_pkg//.//}/R.java"
sed -i 's/public static final class/public static class/' "$r_java"
nested=$(sed -n 's/^ *public static class \([a-z_]*\) {.*/\1/p' "$r_java")
for pkg in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  [ "$pkg" = "$app_pkg" ] && continue
  out="$r_dir/${pkg//.//}/R.java"
  mkdir -p "$(dirname "$out")"
  { echo "package $pkg;"; echo "public final class R {"
    for n in $nested; do echo "  public static class $n extends $app_pkg.R.$n {}"; done
    echo "}"; } > "$out"
done

rm -rf "$target/generated-sources/r" && mv "$r_dir" "$target/generated-sources/r"

cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=$app_pkg
PROPS
