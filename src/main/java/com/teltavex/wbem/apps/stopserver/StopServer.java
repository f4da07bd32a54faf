/*
 * Connects to a WBEM server and calls StopService on the first CIM_ObjectManager instance found in
 * the namespace of the object path given by the "s" option. The constructor registers the accepted
 * options, parses the arguments and runs the operation at once, so main only needs to construct
 * it. The user, password and optional role values are gathered into a Subject that is passed to
 * the client's initialize call. Any exception is printed to standard error and ends the process
 * with status -1.
 */
package com.teltavex.wbem.apps.stopserver;

import com.teltavex.utilities.Resources;
import com.teltavex.utilities.wbem.client.LocaleHelper;
import com.teltavex.wbem.apps.common.WSICommandLine;

import javax.cim.CIMArgument;
import javax.cim.CIMObjectPath;
import javax.security.auth.Subject;
import javax.wbem.CloseableIterator;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.RoleCredential;
import javax.wbem.client.RolePrincipal;
import javax.wbem.client.UserPrincipal;
import javax.wbem.client.WBEMClient;
import javax.wbem.client.WBEMClientFactory;

public final class StopServer
{
  private static final String CLASS_NAME = "CIM_ObjectManager";
  private static final String METHOD_NAME = "StopService"; 
  private Resources res = new Resources("com.teltavex.wbem.apps.stopserver.StopServer");
  private WSICommandLine cli = new WSICommandLine(res.loadString("PROG_NAME"));

  public StopServer(String[] args)
  {
    // Option keys this tool accepts; execOperation reads their values by the same keys.
    String[] options = {"d", "h", "kf", "kp", "l", "p", "ph", "pp", "rp", "ru", "s", "tf", "u", "v", "wp"};

    cli.setOptions(options);
    cli.addExample(res.loadString("EXAMPLE1"));

    cli.parse(args);
    execOperation();
  }

  private void execOperation()
  {
    try
    {
      final UserPrincipal up = new UserPrincipal(cli.getOptionValue("u"));
      final PasswordCredential pc = new PasswordCredential(cli.getOptionValue("p"));

      // The "s" value is both the connection target for initialize and the source of the namespace
      // used to enumerate object managers.
      final CIMObjectPath lcop = new CIMObjectPath(cli.getOptionValue("s"));

      Subject subject = new Subject();
      subject.getPrincipals().add(up);
      subject.getPrivateCredentials().add(pc);

      // A role password is added only alongside a role user, so "rp" given without "ru" is
      // ignored.
      if (cli.isOptionSelected("ru"))
      {
        subject.getPrincipals().add(new RolePrincipal(cli.getOptionValue("ru")));
        if (cli.isOptionSelected("rp"))
        {
          subject.getPrivateCredentials().add(new RoleCredential(cli.getOptionValue("rp")));
        }
      }

      WBEMClient wbemClient = WBEMClientFactory.getClient(cli.getOptionValue("wp"));
      wbemClient.initialize(lcop, subject, LocaleHelper.getLocaleArray(cli.getOptionValue("l")));

      // StopService is invoked with no input arguments.
      CIMArgument[] inParams = new CIMArgument[0];
      CIMArgument[] outParams = new CIMArgument[0];
      Object rv;
     
      // Stop the service on the first object manager instance found
      CloseableIterator<CIMObjectPath> instanceNames = wbemClient.enumerateInstanceNames(new CIMObjectPath(CLASS_NAME, lcop.getNamespace()));
      // Only the first enumerated instance is stopped; any further instances are left running.
      if (instanceNames.hasNext())
      {
            CIMObjectPath op = instanceNames.next();
            rv = wbemClient.invokeMethod(op, METHOD_NAME, inParams, outParams);
            System.out.println(op.getObjectName()+"."+METHOD_NAME+" "+res.loadString("RETURNED")+" "+rv);
      }
      else
      {
        System.out.println(res.loadString("NOINSTANCES"));
      }

      // These closes are reached only when no exception occurs; otherwise the catch block exits
      // the process.
      instanceNames.close();
      wbemClient.close();

    } catch (Exception e)
    {
      System.err.println(e);
      System.exit(-1);
    }

  }

  public static void main(String[] args)
  {
    new StopServer(args);
  }

}
