<?php
// Stand-in for EFIService's FarmerData.php: the record of the farmer whose quota_id is posted.
require 'data.php';
$f = farmer('quota_id', $_POST['quota_id'] ?? '');
if ($f) {
    unset($f['password'], $f['queue']);
}
echo json_encode($f ?: new stdClass());
