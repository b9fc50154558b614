/*
 * Each constant except FTE and UNDEFINED builds its Environment while the enum class initializes,
 * in declaration order. It then adds that Environment to Environments.PREDEFINED. A constant given
 * an SFTP host or an AS2 URL also gets a ServerDetails entry in the matching map, keyed by that
 * Environment. The shorter constructors all chain into the seven-argument one, passing null for
 * whatever they lack and false for the log-clearing flag. As a result, the maps hold these entries
 * only once Envs has been touched.
 */
package com.normeria.testautomation.runtime.core.api;

import static com.normeria.testautomation.runtime.core.Environment.Company.NormeRia;
import static com.normeria.testautomation.runtime.core.Environment.Company.Infor;
import static com.normeria.testautomation.runtime.core.Environment.Type.Development;
import static com.normeria.testautomation.runtime.core.Environment.Type.Production;
import static com.normeria.testautomation.runtime.core.Environment.Type.Test;

import com.google.common.base.Supplier;
import com.normeria.testautomation.runtime.core.Environment;

import org.apache.commons.lang.StringUtils;
import org.grep4j.core.model.ServerDetails;

/**
 * Known List Of Environments for the Tests
 */
public enum Envs implements Supplier<Environment> {
    /**
     * Six-argument form with both an SFTP host and an AS2 URL, so RCTQ lands in PREDEFINED, in
     * SFTP_HOSTS with port 5822 and in AS2_HOSTS.
     */
    RCTQ(
        "https://env01.example/",
        Test,
        "sftp01.example",
        5822,
        "http://as2-01.example",
        NormeRia),
    ALPHAQ(
        "https://env02.example/",
        Test,
        "sftp02.example",
        5822,
        "http://as2-02.example",
        NormeRia
    ),
    SUPPORTQ(
        "https://env03.example/",
        Test,
        "sftp03.example",
        5822,
        "http://as2-03.example",
        NormeRia
    ),
    /**
     * Three-argument form: only base URL, type and company are set, so SUPPORTP gets no SFTP or
     * AS2 entry.
     */
    SUPPORTP(
        "https://env04.example/",
        Test,
        NormeRia
    ),
    RCTP(
        "https://env05.example/",
        Production,
        NormeRia
    ),
    BETA(
        "https://env06.example/",
        Production,
        NormeRia
    ),
    DEMO(
        "https://env07.example/",
        Production,
        NormeRia
    ),
    PREPROD(
        "https://env08.example/",
        Production,
        "sftp08.example",
        5822,
        "https://as2-08.example/",
        NormeRia
    ),
    PRODUCTION(
        "https://env09.example/",
        Production,
        NormeRia
    ),
    /**
     * Five-argument form passes a null AS2 URL, so DEV gets an SFTP entry for localhost on port
     * 5822 but nothing in AS2_HOSTS.
     */
    DEV(
        "http://localhost:8080/web/app/",
        Development,
        "localhost",
        5822,
        NormeRia
    ),
    /**
     * Uses the no-argument constructor, so env stays null, get() returns null and nothing is
     * registered anywhere.
     */
    FTE,
    CSI_ENV90100(
        "https://host-q.example/app/",
        Test,
        Infor
    ),
    LN_csxirtm114(
        "https://host-r.example/app",
        Test,
        Infor
    ),
    LN_cswave(
        "https://host-s.example/app",
        Test,
        Infor
    ),
    M3_FAS_M3CUST13_AX1(
        "https://portal-a.example/M3CUST13_AX1",
        Test,
        Infor
    ),
    M3_FNB_M3CUST14_AX1(
        "https://portal-a.example/M3CUST14_AX1",
        Test,
        Infor
    ),
    M3_DIS_M3CUST16_AX1(
        "https://portal-a.example/M3CUST16_AX1",
        Test,
        Infor
    ),
    M3_EQR_M3CUST17_AX1(
        "https://portal-a.example/M3CUST17_AX1",
        Test,
        Infor
    ),
    M3_FAS_M3SYSTSTFSH_DEV(
        "https://portal-b.example/M3SYSTSTFSH_DEV",
        Test,
        Infor
    ),
    M3_FAB_M3SYSTSTFAB_DEV(
        "https://portal-b.example/M3SYSTSTFAB_DEV",
        Test,
        Infor
    ),
    M3_DIS_M3SYSTSTDIS_DEV(
        "https://portal-b.example/M3SYSTSTDIS_DEV",
        Test,
        Infor
    ),
    M3_CHE_M3SYSTSTCHE_DEV(
        "https://portal-b.example/M3SYSTSTCHE_DEV",
        Test,
        Infor
    ),
    M3_CHE_M3SYSTSTEQR_DEV(
        "https://portal-b.example/M3SYSTSTEQR_DEV/",
        Test,
        Infor
    ),
    M3_FAS_M3SYSTSTFSH_TST(
        "https://portal-b.example/M3SYSTSTFSH_TST",
        Test,
        Infor
    ),
    M3_FAB_M3SYSTSTFAB_TST(
        "https://portal-b.example/M3SYSTSTFAB_TST",
        Test,
        Infor
    ),
    M3_DIS_M3SYSTSTDIS_TST(
        "https://portal-b.example/M3SYSTSTDIS_TST",
        Test,
        Infor
    ),
    M3_CHE_M3SYSTSTCHE_TST(
        "https://portal-b.example/M3SYSTSTCHE_TST",
        Test,
        Infor
    ),
    M3_STAGE_M3CE_PRD(
        "https://portal-c.example/M3CE_PRD",
        Test,
        Infor
    ),
    M3_STAGE_M3CE_DEM(
        "https://portal-d.example/M3CE_DEM",
        Test,
        Infor
    ),
    M3_ADE_M3QA_TST(
        "https://portal-b.example/M3QA_TST",
        Test,
        Infor
    ),
    M3_DEQ_TP_DEV(
        "https://portal-e.example/TP_DEV",
        Test,
        Infor
    ),
    M3_DEQ_TP_TST(
        "https://portal-e.example/TP_TST",
        Test,
        Infor
    ),
    M3_DEQ_TP_AX1(
        "https://portal-e.example/TP_AX1",
        Test,
        Infor
    ),
    M3_DEQ_TP_PRD(
        "https://portal-e.example/TP_PRD",
        Test,
        Infor
    ),
    M3_QACM3PPV005(
        "https://host-f.example/app",
        Test,
        Infor
    ),
    M3_QACM3FBST001(
        "https://host-g.example/app",
        Test,
        Infor
    ),
    Distribution_QACTECH002_DEV(
        "https://portal-b.example/QACTECH002_DEV",
        Test,
        Infor
    ),
    Distribution_SXDV12_AX1(
        "https://portal-b.example/SXDV12_AX1",
        Test,
        Infor
    ),
    SOAP_M3_TEST(
        "https://soap-h.example",
        Test,
        Infor
    ),
    SOAP_M3_PROD(
        "https://soap-h.example",
        Test,
        Infor
    ),
    SOAP_IDO_USCOVWCSI10SA1(
        "http://soap-i.example",
        Test,
        Infor
    ),
    SOAP_IDO_USALVWWMSL90110(
        "http://soap-j.example",
        Test,
        Infor
    ),
    SOAP_IDO_USALVWWMFT7QA02(
        "http://soap-k.example",
        Test,
        Infor
    ),
    KRYPTON_DEMO_AWS(
        "http://play-l.example",
        Test,
        Infor
    ),
    KRYPTON_DEMO_TAAS(
        "https://play-m.example",
        Test,
        Infor
    ),
    KRYPTON_DEMO_LKCOVWKRYPTSRV1(
        "http://play-n.example/",
        Test,
        Infor
    ),
    SOAP_HMS_STAGE(
        "https://soap-o.example",
        Test,
        Infor
    ),
    SOAP_HMS_QAC(
        "https://soap-p.example",
        Test,
        Infor
    )
    ,
    /**
     * Like FTE, no Environment is created, so get() returns null for this constant.
     */
    UNDEFINED;

    /**
     * Real Environment
     */
    Environment env = null;

    /**
     * Leaves env null and skips every registry; only FTE and UNDEFINED take this path.
     */
    Envs() {

    }

    /**
     * Each shorter shape hard-codes false, so every constant shown reaches the main constructor
     * with allowClearingServerLog false.
     */
    Envs(String baseUrl, Environment.Type type, Environment.Company company) {
        this(baseUrl, false, type, company);
    }

    Envs(String baseUrl,
        Environment.Type type,
        String sftpHost,
        int port,
        String as2URL,
        Environment.Company company) {
        this(baseUrl, false, type, sftpHost, port, as2URL, company);
    }

    /**
     * The int port is boxed to Integer on the way through, and the null AS2 URL makes the AS2 step
     * below skip.
     */
    Envs(String baseUrl, Environment.Type type, String sftpHost, int port, Environment.Company company) {
        this(baseUrl, false, type, sftpHost, port, null, company);
    }


    /**
     * Null host, port and URL make both isNotBlank checks fail, so only PREDEFINED receives the
     * environment.
     */
    Envs(String baseUrl, boolean allowClearingServerLog, Environment.Type type, Environment.Company company) {
        this(baseUrl, allowClearingServerLog, type, null, null, null, company);
    }


    Envs(String baseUrl,
        boolean allowClearingServerLog,
        Environment.Type type,
        String sftpHost,
        Integer port,
        String as2URL,
        Environment.Company company) {
        // Environments.create receives this constant before env is assigned, so calling get() on
        // it inside create would yield null.
        env = Environments.create(this, baseUrl, allowClearingServerLog, type, company);
        Environments.PREDEFINED.add(env);

        // isNotBlank rejects null, empty and whitespace-only hosts alike; every constant shown
        // that has a host also passes port 5822.
        if (StringUtils.isNotBlank(sftpHost)) {
            ServerDetails sftpServer = new ServerDetails(sftpHost);
            sftpServer.setPort(port);
            Environments.SFTPServerDetails.SFTP_HOSTS.put(env, sftpServer);
        }

        // The whole AS2 URL, scheme and path included, becomes the ServerDetails host string.
        if (StringUtils.isNotBlank(as2URL)) {
            ServerDetails as2Server = new ServerDetails(as2URL);
            Environments.AS2ServerDetails.AS2_HOSTS.put(env, as2Server);
        }
    }

    @Override
    public Environment get() {
        // Returns the Environment built in the constructor, or null for FTE and UNDEFINED.
        return env;
    }
}
