package com.pelnovel.snm.activity;

/** The live programme detail under its later name: DetailActivity, which reads the ProgramId its callers pass. */
public class LiveDetailActivity extends DetailActivity {
}
