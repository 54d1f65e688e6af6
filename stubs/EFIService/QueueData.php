<?php
// Stand-in for EFIService's QueueData.php: the posted farmer's queue rows whose plot_date_cut
// contains PlotDateSearch (all of them when it is empty), as a JSON array.
require 'data.php';
$f = farmer('quota_id', $_POST['quota_id'] ?? '');
$rows = [];
foreach ($f ? $f['queue'] : [] as $row) {
    if (str_contains($row['plot_date_cut'], $_POST['PlotDateSearch'] ?? '')) {
        $rows[] = ['quota_id' => $f['quota_id']] + $row;
    }
}
echo json_encode($rows);
