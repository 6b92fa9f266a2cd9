#!/bin/sh
# Stand-in for the API server's certificate: makes a self-signed key pair for localhost and
# 127.0.0.1 in a JKS file that serves both as the stand-in's key store and as the app JVM's
# trust store (password changeit). Skips if the file exists.
# Usage: make-keystore.sh <output.jks>
set -e
out="${1:?usage: make-keystore.sh <output.jks>}"
if [ -f "$out" ]; then
	exit 0
fi
mkdir -p "$(dirname "$out")"
keytool -genkeypair -noprompt -alias stub-server -keyalg RSA -keysize 2048 -validity 3650 \
	-dname "CN=localhost" -ext "SAN=dns:localhost,ip:127.0.0.1" \
	-storetype JKS -keystore "$out" -storepass changeit -keypass changeit
