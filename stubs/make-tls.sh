#!/usr/bin/env bash
# Stands in for the backend's public TLS certificate and DNS: makes, into the folder given
# (target/tls), a self-signed certificate for the backend host names (server.crt + server.key,
# PEM, for stubs/server.py), a PKCS12 trust store holding it (truststore.p12, password changeit,
# for the test JVM's -Djavax.net.ssl.trustStore) and a hosts file mapping the names to 127.0.0.1
# (for -Djdk.net.hosts.file). Needs openssl and the JDK's keytool. Skips what already exists.
set -euo pipefail
dir=${1:?usage: make-tls.sh <folder>}
hosts="portal.example api.example portal.backend.example portal.service-portal.example portal.fieldservice.example"
mkdir -p "$dir"
if [ ! -s "$dir/server.crt" ] || [ ! -s "$dir/server.key" ]; then
    san="DNS:localhost,IP:127.0.0.1$(printf ',DNS:%s' $hosts)"
    openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=portal.example" \
        -addext "subjectAltName=$san" -keyout "$dir/server.key" -out "$dir/server.crt" 2>/dev/null
    rm -f "$dir/truststore.p12"
fi
if [ ! -s "$dir/truststore.p12" ]; then
    keytool -importcert -noprompt -alias stub-backend -file "$dir/server.crt" \
        -keystore "$dir/truststore.p12" -storetype PKCS12 -storepass changeit >/dev/null 2>&1
    # keep the JDK's own CAs too: the property replaces the default trust for the whole test JVM
    cacerts=$(dirname "$(readlink -f "$(command -v keytool)")")/../lib/security/cacerts
    if [ -f "$cacerts" ]; then
        keytool -importkeystore -noprompt -srckeystore "$cacerts" -srcstorepass changeit \
            -destkeystore "$dir/truststore.p12" -deststorepass changeit >/dev/null 2>&1
    fi
fi
[ -s "$dir/hosts" ] || printf '127.0.0.1 localhost %s\n' "$hosts" > "$dir/hosts"
