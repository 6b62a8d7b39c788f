#!/bin/bash
# Starts a Kerberos KDC (Debian's krb5-kdc) for the realm of krb5.conf, in the folder given (default /tmp/logon-kdc),
# with a principal for each user of metadata-users.properties, and the key of HTTP/localhost in its http.keytab.
set -e
HOST=$(cd "$(dirname "$0")" && pwd)
D=${1:-/tmp/logon-kdc}
mkdir -p "$D"
printf '[kdcdefaults]\n kdc_tcp_listen = 8088\n kdc_listen = 8088\n[realms]\n LOGON.LOCAL = {\n  database_name = %s/principal\n  key_stash_file = %s/stash\n }\n' "$D" "$D" > "$D/kdc.conf"
export KRB5_CONFIG=$HOST/krb5.conf KRB5_KDC_PROFILE=$D/kdc.conf
[ -f "$D/principal" ] || kdb5_util create -s -r LOGON.LOCAL -P "$(head -c 24 /dev/urandom | base64)" > /dev/null
sed -n 's/^user\.\([^.]*\)\.password=\(.*\)$/\1 \2/p' "$HOST/metadata-users.properties" | while read -r user password; do
  kadmin.local -r LOGON.LOCAL -q "addprinc -pw $password $user" > /dev/null 2>&1
done
kadmin.local -r LOGON.LOCAL -q "addprinc -randkey HTTP/localhost" > /dev/null 2>&1
rm -f "$D/http.keytab"
kadmin.local -r LOGON.LOCAL -q "ktadd -k $D/http.keytab HTTP/localhost" > /dev/null 2>&1
exec krb5kdc -n -r LOGON.LOCAL
