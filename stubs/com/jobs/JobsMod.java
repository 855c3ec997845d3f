// Stand-in for the separate Jobs mod, which JobsCompat finds by reflection: a player's job and rank,
// set by the stand-in game's "job" line.
package com.jobs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import necesse.engine.network.server.ServerClient;

public class JobsMod {
    public enum Job { WOODCUTTER, MINER, HUNTER, SLAYER, FISHER }

    public static final JobsMod JOBS = new JobsMod();

    private final Map<ServerClient, Job> jobs = new ConcurrentHashMap<>();
    private final Map<ServerClient, Integer> ranks = new ConcurrentHashMap<>();

    public Job getJob(ServerClient client) {
        return jobs.get(client);
    }

    public int getRank(ServerClient client) {
        return ranks.getOrDefault(client, 0);
    }

    public void setJob(ServerClient client, Job job, int rank) {
        jobs.put(client, job);
        ranks.put(client, rank);
    }
}
