package com.pelnovel.snm.activity;

/** The live programme detail under its later name: DetailActivity, which reads the ProgramId its callers pass (a channel's callers pass only its ChannelId: the programme on air). */
public class LiveDetailActivity extends DetailActivity {
}
