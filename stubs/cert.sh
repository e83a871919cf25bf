#!/usr/bin/env bash
# Makes the stand-in servers' https certificate for every name in stubs/hosts (once), and a trust
# store holding it, which the tests' JVM takes as its default (javax.net.ssl.trustStore).
# Usage: cert.sh <output dir> [keytool]
set -euo pipefail
out="$1"
hosts="$(dirname "$0")/hosts"
[ -f "$out/trust.p12" ] && [ "$out/trust.p12" -nt "$hosts" ] && exit 0
mkdir -p "$out"
rm -f "$out/stubs.p12" "$out/stubs.crt" "$out/trust.p12"
keytool="${2:-keytool}"
san="$(grep -v '^#' "$hosts" | awk '{for (i = 2; i <= NF; i++) printf "dns:%s,", $i}')ip:127.0.0.1"
"$keytool" -genkeypair -alias stubs -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stubs \
    -ext "SAN=$san" -keystore "$out/stubs.p12" -storetype PKCS12 -storepass changeit -keypass changeit
"$keytool" -exportcert -alias stubs -keystore "$out/stubs.p12" -storepass changeit -file "$out/stubs.crt"
"$keytool" -importcert -noprompt -alias stubs -file "$out/stubs.crt" \
    -keystore "$out/trust.p12" -storetype PKCS12 -storepass changeit
