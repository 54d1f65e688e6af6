<?php
// Stand-in for EFIService's CheckLogin.php, a plain sign-in check: username is the quota code.
// The matching farmer's quota_id, quota_code and quota_name, or a quota_id of "" for a wrong sign-in.
require 'data.php';
$f = farmer('quota_code', $_POST['username'] ?? '');
if (!$f || $f['password'] !== ($_POST['password'] ?? '')) {
    $f = ['quota_id' => '', 'quota_code' => '', 'quota_name' => ''];
}
echo json_encode(['quota_id' => $f['quota_id'], 'quota_code' => $f['quota_code'], 'quota_name' => $f['quota_name']]);
