#!/usr/bin/env bash
# Installs MariaDB (standing in for MySQL) from Debian's packages when it is missing, starts it,
# and for each application.properties (main, and the tests' own) creates the database and user it
# names and loads src/main/resources/schema.sql. Running it again is harmless.
set -euo pipefail
cd "$(dirname "$0")/.."

if ! command -v mariadbd >/dev/null 2>&1; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi

if ! mariadb-admin ping --silent >/dev/null 2>&1; then
    service mariadb start >/dev/null
fi
for _ in $(seq 30); do
    mariadb-admin ping --silent >/dev/null 2>&1 && break
    sleep 1
done

prop() { sed -n "s/^$1=//p" "$2" | tr -d '\r'; }

for props in src/main/resources/application.properties src/test/resources/application.properties; do
    [ -f "$props" ] || continue
    url=$(prop JDBC_URL "$props")
    db=${url##*/}
    db=${db%%\?*}
    user=$(prop JDBC_USERNAME "$props")
    password=$(prop JDBC_PASSWORD "$props")
    mariadb -uroot <<SQL
CREATE DATABASE IF NOT EXISTS \`$db\` DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS '$user'@'localhost' IDENTIFIED BY '$password';
GRANT ALL PRIVILEGES ON \`$db\`.* TO '$user'@'localhost';
SQL
    mariadb -uroot "$db" < src/main/resources/schema.sql
    echo "database $db ready for $user"
done
