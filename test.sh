#!/usr/bin/env bash
# Builds, then upgrades old item stacks in the stand-in host and checks the output.
set -e
mvn -B -q package dependency:build-classpath -Dmdep.outputFile=target/cp
out=$(java -cp target/classes:stubs:$(cat target/cp) net.fabricmc.loader.Knot \
	'{tag:{Enchantments:[{id:a,lvl:2},{lvl:9},{id:b,lvl:-1},{id:a,lvl:3},{id:c,lvl:200},{id:c,lvl:100}]}}' \
	'{tag:{HideFlags:1,Enchantments:[{id:a,lvl:1}]}}' '{tag:{Enchantments:5}}')
[ "$out" = '{"minecraft:enchantments":{"levels":{"a":5,"b":255,"c":255}}}
{"minecraft:enchantments":{"levels":{"a":1},"show_in_tooltip":false}}
{}' ] && echo '1 passed, 0 failed' || { echo "$out"; echo '0 passed, 1 failed'; exit 1; }
