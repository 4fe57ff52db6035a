package com.torsavo.cnchannel.base.report;

/**
 * Receives the ads' info reports (scene, action, mediation, failure and success values).
 */
public interface IInfocReport {
    void doInfocReport(int actionId, int mediationType, int mediationId, int fail, int success, String uuid, String ext);
}
