<?php
// Part of the EFIService stand-in: the farmer of farmers.json whose $key is $value, or null.
function farmer($key, $value) {
    foreach (json_decode(file_get_contents(__DIR__ . '/farmers.json'), true) as $f) {
        if ($f[$key] === $value) return $f;
    }
    return null;
}
