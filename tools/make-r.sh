# Unpacks the AARs that Maven resolves and makes R.java and target/resources.ap_ with Debian's aapt.
# Arguments: the folder for R.java, the main AARs and all AARs (path lists). The main AARs' classes go
# to target/classes, the test AARs' (androidx.test, brought by Robolectric) to target/test-classes.
set -e
gen=$1
main=$2
all=$3
out=target/aar
rm -rf "$out"
mkdir -p "$out" "$gen" target/classes target/test-classes
res=""
pkgs=""
for aar in $(echo "$all" | tr ':' ' '); do
	dir="$out/$(basename "$aar" .aar)"
	unzip -qo "$aar" -d "$dir"
	case ":$main:" in
	*":$aar:"*) dest=target/classes ;;
	*) dest=target/test-classes ;;
	esac
	if [ -f "$dir/classes.jar" ]; then
		unzip -qo "$dir/classes.jar" -d "$dest"
	fi
	if [ -d "$dir/res" ]; then
		# Debian's aapt is Android 10's: two newer forms are written the old way.
		find "$dir/res" -path '*/values*/*.xml' -exec sed -i \
			-e 's/<id name=/<item type="id" name=/g' \
			-e 's/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/g' {} +
		res="$res -S $dir/res"
	fi
	if [ -s "$dir/R.txt" ]; then
		pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
	fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
	-I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" \
	-J "$gen" -F target/resources.ap_
