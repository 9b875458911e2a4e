package com.talletia.androidsdk.iptvclient.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talletia.androidsdk.iptvclient.parser.model.ClientRequest;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.junit.Test;

/**
 * The generator turns the tests' request config XML into a RequestConfigGenerator class in a given
 * package, and ConfigManager reads the config from that class's stream.
 */
public class RequestConfigJavaGeneratorTest
{
    @Test
    public void writesAGeneratorClassWhoseStreamLoadsTheConfig() throws Exception
    {
        File xml = new File(getClass().getResource("/pipeline/requestconfig.xml").toURI());
        new RequestConfigJavaGenerator().generateConfigClass(xml.getPath(), "com.talletia.androidsdk.iptvclient",
            "PipelineRequestConfig");

        // written under the class path root, in the package's folder
        File source = new File(getClass().getClassLoader().getResource("").toURI()
            .resolve("com/talletia/androidsdk/iptvclient/PipelineRequestConfig.java"));
        try
        {
            assertTrue(new String(Files.readAllBytes(source.toPath()), "UTF-8")
                .startsWith("package com.talletia.androidsdk.iptvclient;"));
            File classes = Files.createTempDirectory("generated").toFile();
            String classPath = new File(RequestConfigGenerator.class.getProtectionDomain().getCodeSource().getLocation()
                .toURI()).getPath();
            // A result of 0 means compilation succeeded; ToolProvider gives a compiler only when
            // running on a JDK.
            assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", classPath, "-d",
                classes.getPath(), source.getPath()));
            // The test's loader is the parent, so RequestConfigGenerator is the same class on both
            // sides and the cast holds.
            try (URLClassLoader loader = new URLClassLoader(new URL[] {classes.toURI().toURL()},
                getClass().getClassLoader()))
            {
                RequestConfigGenerator generator = (RequestConfigGenerator) loader
                    .loadClass("com.talletia.androidsdk.iptvclient.PipelineRequestConfig")
                    .getDeclaredConstructor().newInstance();
                ConfigManager.getInstance().load(generator.getXMLStream());
            }
        }
        finally
        {
            // The generated source is removed even when a step fails, so it is not left beside the
            // compiled test classes.
            source.delete();
        }

        ClientRequest request = ConfigManager.getInstance().getClientRequest("2002");
        // The {ipadd:port} placeholder is kept as written in the XML.
        assertEquals("http://{ipadd:port}/iptvepg/datasource/channellist.xml", request.getUrl());
        assertEquals("Returncode", request.getErrorCodeKey());
        assertEquals("2", request.getModule());
        assertEquals(5, ConfigManager.getInstance().getClientRequest("2001").getReadTimeout());
    }
}
