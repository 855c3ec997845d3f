/*
 * Optional link to a separate jobs mod, reached only through reflection so this mod runs without
 * it. The first call to getRankIfJobMatches triggers resolve. resolve looks up the static JOBS
 * object and its getJob and getRank methods once and caches them in static fields. Callers get the
 * player's job rank only when the job name matches, and 0 in every other case.
 */
package com.xp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import necesse.engine.network.server.ServerClient;

public final class JobsCompat {
    private JobsCompat(){}

    private static volatile boolean resolved = false;
    private static volatile boolean available = false;

    private static Object  jobsManagerInstance; // com.jobs.JobsMod.JOBS
    private static Method  mGetJob;             // JobsManager.getJob(ServerClient)
    private static Method  mGetRank;            // JobsManager.getRank(ServerClient)

    private static void resolve() {
        if (resolved) return;
        // resolved is set before the lookup, so a failed lookup is never retried and the bonus
        // stays disabled for the rest of the run.
        resolved = true;
        try {
            Class<?> jobsMod = Class.forName("com.jobs.JobsMod");
            Field fJobs = jobsMod.getDeclaredField("JOBS");
            fJobs.setAccessible(true);
            jobsManagerInstance = fJobs.get(null);
            if (jobsManagerInstance == null) { available = false; return; }

            Class<?> jobsMgr = jobsManagerInstance.getClass();
            mGetJob  = jobsMgr.getMethod("getJob", ServerClient.class);
            mGetRank = jobsMgr.getMethod("getRank", ServerClient.class);

            available = true;
            System.out.println("[XpMod] JobsCompat: JobsMod detected, job bonus enabled.");
        } catch (Throwable t) {
            available = false; jobsManagerInstance = null; mGetJob = null; mGetRank = null;
            System.out.println("[XpMod] JobsCompat: JobsMod not found (OK). Job bonus disabled.");
        }
    }

    /**
     * Legge il rank del job se combacia col job atteso, altrimenti 0.
     */
    public static int getRankIfJobMatches(ServerClient sc, String expectedJobName) {
        if (sc == null || expectedJobName == null) return 0;
        resolve();
        if (!available) return 0;

        try {
            Object jobEnum = mGetJob.invoke(jobsManagerInstance, sc);
            if (jobEnum == null) return 0;

            String jobName;
            try {
                Method mName = jobEnum.getClass().getMethod("name");
                jobName = String.valueOf(mName.invoke(jobEnum));
            } catch (Throwable ignored) {
                jobName = String.valueOf(jobEnum);
            }

            // Job names compare without regard to case, so "miner" matches a constant MINER. A
            // rank of -2 is clamped to 0, a non-Integer rank is parsed from its string form, and
            // anything that cannot be parsed gives 0.
            if (!expectedJobName.equalsIgnoreCase(jobName)) return 0;

            Object rankObj = mGetRank.invoke(jobsManagerInstance, sc);
            if (rankObj instanceof Integer r) return Math.max(0, r);
            try { return Math.max(0, Integer.parseInt(String.valueOf(rankObj))); } catch (Throwable ignored) {}
            return 0;
        } catch (Throwable t) {
            return 0;
        }
    }
}
