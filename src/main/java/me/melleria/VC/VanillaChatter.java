/*
 * Restyles server chat as a Bukkit plugin: each player's color option, prefix, nickname, suffix
 * and mute flag live in the plugin config under Players.<name>, next to two global Enable Prefix
 * and Enable Suffix flags. onEnable and onJoin seed missing per-player keys, and the /vc command
 * handler rewrites those keys and saves the config after changing them. onChat reads the same keys
 * on every message and assembles the chat format from getpref, getpcolor or getnickcolor, getsuff
 * and getmcolor. The chat path calls isEmpty on stored strings, so it relies on the seeding having
 * run for a player before that player chats.
 */
package me.melleria.VC;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * One instance serves as both the plugin and its own event listener; onEnable registers it so that
 * onJoin and onChat receive events.
 */
public class VanillaChatter extends JavaPlugin implements Listener {
	
	/**
	 * Registers the listener, then seeds keys for players already online, the fixed player entry
	 * and the two global flags. checkplayers saves the config itself, but the flags set by
	 * checkDefaults reach disk only at the next saveConfig call, from a command, a join or
	 * onDisable.
	 */
	@Override
    public void onEnable() {
		// The default config must exist before checkplayers, checkMelleria and checkDefaults add
		// entries to it below.
		this.saveDefaultConfig();
		getLogger().info("is Enabled");
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(this, this);
		checkplayers();
		checkMelleria();
		checkDefaults();
	}
	
	/**
	 * Writes the in-memory config to disk, including any values set since the last save.
	 */
	@Override
    public void onDisable() {
        getLogger().info("is Disabled");
        this.saveConfig();
	}
	
	/**
	 * Builds a preview line for color option number, with the name tag in the dark shade and the
	 * message in the light shade, matching the pairs getpcolor and getmcolor use in chat. For
	 * example, 3 gives DARK_AQUA "[player]: " then AQUA "message". Any number outside 1 to 6 falls
	 * to the plain white default.
	 */
	public String getcolors(int number) {
		String sendmessage = "";
		
		switch (number) {
		case 1:
			sendmessage = ChatColor.DARK_GRAY + "[player]: " + ChatColor.GRAY + "message";
			break;
		case 2:
			sendmessage = ChatColor.GOLD + "[player]: " + ChatColor.YELLOW + "message";
			break;
		case 3:
			sendmessage = ChatColor.DARK_AQUA + "[player]: " + ChatColor.AQUA + "message";
			break;
		case 4:
			sendmessage = ChatColor.DARK_GREEN + "[player]: " + ChatColor.GREEN + "message";
			break;
		case 5:
			sendmessage = ChatColor.DARK_PURPLE + "[player]: " + ChatColor.LIGHT_PURPLE + "message";
			break;
		case 6:
			sendmessage = ChatColor.DARK_RED + "[player]: " + ChatColor.RED + "message";
			break;
		default:
			sendmessage = ChatColor.WHITE + "[player]: " + "message";
			break;
		}
		
		return sendmessage;
	}
	
	/**
	 * Colored tag placed at the start of every header and several reply lines the command handler
	 * sends.
	 */
	public String vanillachatter = ChatColor.GOLD+"["+ChatColor.YELLOW+"VanillaChatter"+ChatColor.GOLD+"]";

	/**
	 * Dispatches /vc subcommands for player senders only. The argument-count blocks are
	 * independent if statements rather than an else chain, so a first argument that matches no
	 * subcommand produces no reply. Every path returns true, so Bukkit never shows the command's
	 * usage text.
	 */
	@Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		if (sender instanceof Player) {
			Player player = (Player) sender;
			// Compares the command's registered name, so either name reaches the same handler.
			if(cmd.getName().equalsIgnoreCase("vanillachatter") || cmd.getName().equalsIgnoreCase("vc")) {
				// A bare /vc prints the help screen without any permission check.
				if (args.length == 0) {
					player.sendMessage(ChatColor.GRAY+"+-"+vanillachatter+ChatColor.GREEN+" Help"+ChatColor.GRAY+"-+");
					player.sendMessage(ChatColor.GREEN+"/vc set <player> <c:|p:|n:>"+ChatColor.GRAY+" - "+ChatColor.YELLOW+"Set a different color to the player!");
					player.sendMessage(ChatColor.GREEN+"/vc clear"+ChatColor.GRAY+" - "+ChatColor.YELLOW+"Clears the chat!");
					player.sendMessage(ChatColor.GREEN+"/vc prefix <true|false>"+ChatColor.GRAY+" - "+ChatColor.YELLOW+"Enables or disables the Prefixes!");
					player.sendMessage(ChatColor.GREEN+"/vc mute|unmute"+ChatColor.GRAY+" - "+ChatColor.YELLOW+"Mute or unmute a player!");
					player.sendMessage(ChatColor.GREEN+"/vc parameters"+ChatColor.GRAY+" - "+ChatColor.YELLOW+"get the colorlist!");
					player.sendMessage(ChatColor.GREEN+"/vc colorlist"+ChatColor.GRAY+" - "+ChatColor.YELLOW+"get the colorlist!");
					player.sendMessage(ChatColor.GREEN+"/vc help"+ChatColor.GRAY+" - "+ChatColor.YELLOW+"Show this screen!");
					player.sendMessage(vanillachatter+" v"+this.getDescription().getVersion()+ChatColor.GRAY+" - "+ChatColor.GREEN+"Made by Sampledev");
				}
				// Subcommands that take exactly one argument. Each one checks its own permission
				// node, with op status always accepted as an alternative.
				if (args.length == 1) {
					if (args[0].equalsIgnoreCase("help")) {
						player.sendMessage(ChatColor.GRAY+"+-"+vanillachatter+ChatColor.GREEN+" Help"+ChatColor.GRAY+"-+");						
						player.sendMessage(ChatColor.GREEN+"/vc set <player> <c:|n:|p:|s:>"+ChatColor.GRAY+" - "+ChatColor.YELLOW+"Set a different color to the player!");
						player.sendMessage(ChatColor.GREEN+"/vc clear"+ChatColor.GRAY+" - "+ChatColor.YELLOW+"Clears the chat!");
						player.sendMessage(ChatColor.GREEN+"/vc prefix <true|false>"+ChatColor.GRAY+" - "+ChatColor.YELLOW+"Enables or disables the Prefixes!");
						player.sendMessage(ChatColor.GREEN+"/vc mute|unmute <player>"+ChatColor.GRAY+" - "+ChatColor.YELLOW+"Mute or unmute a player!");
						player.sendMessage(ChatColor.GREEN+"/vc colorlist"+ChatColor.GRAY+" - "+ChatColor.YELLOW+"get the colorlist!");
						player.sendMessage(ChatColor.GREEN+"/vc help"+ChatColor.GRAY+" - "+ChatColor.YELLOW+"Show this screen!");
						player.sendMessage(vanillachatter+" v"+this.getDescription().getVersion()+ChatColor.GRAY+" - "+ChatColor.GREEN+"Made by Sampledev");
					}
					if (args[0].equalsIgnoreCase("colorlist")) {
						if (player.hasPermission("vanillachatter.admin.colorlist") || player.isOp()) {
							player.sendMessage(ChatColor.GRAY+"+-"+vanillachatter+ChatColor.YELLOW+" ColorList"+ChatColor.GRAY+"-+");
							player.sendMessage(ChatColor.YELLOW+" 1: "+getcolors(1));
							player.sendMessage(ChatColor.YELLOW+" 2: "+getcolors(2));
							player.sendMessage(ChatColor.YELLOW+" 3: "+getcolors(3));
							player.sendMessage(ChatColor.YELLOW+" 4: "+getcolors(4));
							player.sendMessage(ChatColor.YELLOW+" 5: "+getcolors(5));
							player.sendMessage(ChatColor.YELLOW+" 6: "+getcolors(6));
						}else{
							player.sendMessage(ChatColor.GRAY+"+-"+vanillachatter+ChatColor.RED+" ERROR"+ChatColor.GRAY+"-+");
							player.sendMessage(ChatColor.RED+"You don't have permissions to use this command!");
						}
						
					}
					if (args[0].equalsIgnoreCase("parameters")) {
						if (player.hasPermission("vanillachatter.admin.parameters") || player.isOp()) {
							player.sendMessage(ChatColor.GRAY+"+-"+vanillachatter+ChatColor.YELLOW+" Parameters"+ChatColor.GRAY+"-+");
							player.sendMessage(ChatColor.YELLOW + "c: " + ChatColor.GREEN + "Color 'set the color' -> Check the colorlist: /vc colorlist");
							player.sendMessage(ChatColor.YELLOW + "n: " + ChatColor.GREEN + "NickName 'set the nickname'");
							player.sendMessage(ChatColor.YELLOW + "p: " + ChatColor.GREEN + "Prefix -> 'set the prefix'");
							player.sendMessage(ChatColor.YELLOW + "s: " + ChatColor.GREEN + "Suffix -> 'set the suffix'");
						} else {
							player.sendMessage(ChatColor.GRAY + "+-" + vanillachatter + ChatColor.RED + " ERROR"
									+ ChatColor.GRAY + "-+");
							player.sendMessage(ChatColor.RED + "You don't have permissions to use this command!");
						}
					}
					// Clearing works by flooding every client's chat with empty lines rather than
					// removing anything stored.
					if (args[0].equalsIgnoreCase("clear")){
						if (sender.hasPermission("vanillachatter.admin.clear") || player.isOp()){
							// Fifty blank broadcasts push the earlier lines out of the visible
							// chat window on each client.
							for (int i = 0; i < 50; i++){
								Bukkit.broadcastMessage("");
							}
							
							// Logs the sender's name to the console so each clear can be traced.
							this.getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "The chat got cleared by " + sender.getName() + "!");
						} else {
							player.sendMessage(ChatColor.GRAY + "+-" + vanillachatter + ChatColor.RED + " ERROR"
									+ ChatColor.GRAY + "-+");
							player.sendMessage(ChatColor.RED + "You don't have permissions to use this command!");
						}
					}
				}
				
				// Subcommands that take a target or value. Each one reports missing arguments when
				// there is one argument and too many when there are three or more.
				if (args.length>= 1) {
					if (args[0].equalsIgnoreCase("mute")){
						if (player.hasPermission("vanillachatter.admin.mute") || player.isOp()){
							if (args.length == 1) {
								player.sendMessage(ChatColor.GRAY+"+-"+vanillachatter+ChatColor.RED+" ERROR"+ChatColor.GRAY+"-+");
								player.sendMessage(ChatColor.RED + "Missing: " + ChatColor.GREEN + "/vc mute " + ChatColor.UNDERLINE +"<player>");
							}
							if (args.length == 2) {
								
								try {
									// getPlayer matches only online players and returns null
									// otherwise, so target.getName() below throws a
									// NullPointerException, which the catch turns into the
									// invalid-name reply.
									Player target = Bukkit.getServer().getPlayer(args[1]);
									if (getConfig().getBoolean("Players." + target.getName()+".muted")){
										player.sendMessage(ChatColor.GRAY+"+-"+vanillachatter+ChatColor.GREEN+" INFO"+ChatColor.GRAY+"-+");
										player.sendMessage(ChatColor.GREEN + target.getName()+" is already muted!");
									} else {
										// The mute flag is keyed by the target's current name and
										// saved at once; onChat reads this same key on each
										// message.
										getConfig().set("Players." + target.getName()+".muted", true);
										this.saveConfig();
										target.sendMessage(ChatColor.GRAY+"+-"+vanillachatter+ChatColor.GREEN+" INFO"+ChatColor.GRAY+"-+");
										target.sendMessage(ChatColor.GREEN + "You have been muted!");
										player.sendMessage(ChatColor.GRAY+"+-"+vanillachatter+ChatColor.GREEN+" INFO"+ChatColor.GRAY+"-+");
										player.sendMessage(ChatColor.GREEN + target.getName()+" is now muted!");
									}
								} catch (NullPointerException ex){
									player.sendMessage(ChatColor.GRAY+"+-"+vanillachatter+ChatColor.RED+" ERROR"+ChatColor.GRAY+"-+");
									player.sendMessage(ChatColor.RED + "Please enter a valid player name!");
								}
								
							}
							if (args.length >= 3){
								player.sendMessage(ChatColor.GRAY+"+-"+vanillachatter+ChatColor.RED+" ERROR"+ChatColor.GRAY+"-+");
								player.sendMessage(ChatColor.RED + "To many arguments!");
							}
						} else {
							player.sendMessage(ChatColor.GRAY+"+-"+vanillachatter+ChatColor.RED+" ERROR"+ChatColor.GRAY+"-+");
							player.sendMessage(ChatColor.RED + "You don't have permissions to use this command!");
						}
					}
					// Mirrors mute: clears the flag only when it is currently true, otherwise it
					// just reports that the player is not muted.
					if (args[0].equalsIgnoreCase("unmute")){
						if (player.hasPermission("vanillachatter.admin.unmute") || player.isOp()){
							if (args.length == 1) {
								player.sendMessage(ChatColor.GRAY+"+-"+vanillachatter+ChatColor.RED+" ERROR"+ChatColor.GRAY+"-+");
								player.sendMessage(ChatColor.RED + "Missing: " + ChatColor.GREEN + "/vc unmute " + ChatColor.UNDERLINE + ChatColor.RED + "<player>");
							}
							if (args.length == 2) {
								
								try {
									Player target = Bukkit.getPlayer(args[1]);
									if (getConfig().getBoolean("Players." + target.getName()+".muted")){
										getConfig().set("Players." + target.getName()+".muted", false);
										this.saveConfig();
										target.sendMessage(ChatColor.GRAY+"+-"+vanillachatter+ChatColor.GREEN+" INFO"+ChatColor.GRAY+"-+");
										target.sendMessage(ChatColor.GREEN + "You can chat again!");
										player.sendMessage(ChatColor.GRAY+"+-"+vanillachatter+ChatColor.GREEN+" INFO"+ChatColor.GRAY+"-+");
										player.sendMessage(ChatColor.GREEN + target.getName()+" is can chat again!");
									} else {
										player.sendMessage(ChatColor.GRAY+"+-"+vanillachatter+ChatColor.GREEN+" INFO"+ChatColor.GRAY+"-+");
										player.sendMessage(ChatColor.GREEN + target.getName()+" is not muted!");
									}
								} catch (NullPointerException ex){
									player.sendMessage(ChatColor.GRAY+"+-"+vanillachatter+ChatColor.RED+" ERROR"+ChatColor.GRAY+"-+");
									player.sendMessage(ChatColor.RED + "Please enter a valid player name!");
								}
								
							}
							if (args.length >= 3){
								player.sendMessage(ChatColor.GRAY+"+-"+vanillachatter+ChatColor.RED+" ERROR"+ChatColor.GRAY+"-+");
								player.sendMessage(ChatColor.RED + "To many arguments!");
							}
						} else {
							player.sendMessage(ChatColor.GRAY+"+-"+vanillachatter+ChatColor.RED+" ERROR"+ChatColor.GRAY+"-+");
							player.sendMessage(ChatColor.RED + "You don't have permissions to use this command!");
						}
					}
					if (args[0].equalsIgnoreCase("prefix")){
						if (player.hasPermission("vanillachatter.admin.prefix") || player.isOp()){
							if (args.length == 1) {
								player.sendMessage(ChatColor.GRAY+"+-"+vanillachatter+ChatColor.RED+" ERROR"+ChatColor.GRAY+"-+");
								player.sendMessage(ChatColor.RED + "Missing: " + ChatColor.GREEN + "/vc prefix " + ChatColor.UNDERLINE + "<true/false>");
							}
							if (args.length == 2) {
								// The global flag is read once; the true and false branches both
								// compare against this snapshot, and onChat reads the saved key.
								boolean enabled = getConfig().getBoolean("Enable Prefix");
								// A second argument other than true or false, case-insensitive,
								// gets no reply and changes nothing.
								if (args[1].equalsIgnoreCase("true")){
									if (enabled){
										player.sendMessage(ChatColor.GRAY+"+-"+vanillachatter+ChatColor.RED+" ERROR"+ChatColor.GRAY+"-+");
										player.sendMessage(ChatColor.RED + "Prefixes are already Enabled!");
									}
									if (!enabled){
										player.sendMessage(ChatColor.GRAY+"+-"+vanillachatter+ChatColor.GREEN+" INFO"+ChatColor.GRAY+"-+");
										player.sendMessage(ChatColor.GREEN + "You have Enabled the Prefixes!");
										getConfig().set("Enable Prefix", true);
										this.saveConfig();
									}
								}
								if (args[1].equalsIgnoreCase("false")){
									if (!enabled){
										player.sendMessage(ChatColor.GRAY+"+-"+vanillachatter+ChatColor.RED+" ERROR"+ChatColor.GRAY+"-+");
										player.sendMessage(ChatColor.RED + "Prefixes are already Disabled!");
									}
									if (enabled){
										player.sendMessage(ChatColor.GRAY+"+-"+vanillachatter+ChatColor.GREEN+" INFO"+ChatColor.GRAY+"-+");
										player.sendMessage(ChatColor.GREEN + "You have Disabled the Prefixes!");
										getConfig().set("Enable Prefix", false);
										this.saveConfig();
									}
								}
								
							}
							if (args.length >= 3){
								player.sendMessage(ChatColor.GRAY+"+-"+vanillachatter+ChatColor.RED+" ERROR"+ChatColor.GRAY+"-+");
								player.sendMessage(ChatColor.RED + "To many arguments!");
							}
						} else {
							player.sendMessage(ChatColor.GRAY+"+-"+vanillachatter+ChatColor.RED+" ERROR"+ChatColor.GRAY+"-+");
							player.sendMessage(ChatColor.RED + "You don't have permissions to use this command!");
						}
					}
					if (args[0].equalsIgnoreCase("suffix")){
						if (player.hasPermission("vanillachatter.admin.suffix") || player.isOp()){
							if (args.length == 1) {
								player.sendMessage(ChatColor.GRAY+"+-"+vanillachatter+ChatColor.RED+" ERROR"+ChatColor.GRAY+"-+");
								player.sendMessage(ChatColor.RED + "Missing: " + ChatColor.GREEN + "/vc suffix " + ChatColor.UNDERLINE + "<true/false>");
							}
							if (args.length == 2) {
								// Same flow as the prefix toggle, applied to the Enable Suffix key
								// that onChat checks before showing any suffix.
								boolean enabled = getConfig().getBoolean("Enable Suffix");
								if (args[1].equalsIgnoreCase("true")){
									if (enabled){
										player.sendMessage(ChatColor.GRAY+"+-"+vanillachatter+ChatColor.RED+" ERROR"+ChatColor.GRAY+"-+");
										player.sendMessage(ChatColor.RED + "Suffixes are already Enabled!");
									}
									if (!enabled){
										player.sendMessage(ChatColor.GRAY+"+-"+vanillachatter+ChatColor.GREEN+" INFO"+ChatColor.GRAY+"-+");
										player.sendMessage(ChatColor.GREEN + "You have Enabled the Suffixes!");
										getConfig().set("Enable Suffix", true);
										this.saveConfig();
									}
								}
								if (args[1].equalsIgnoreCase("false")){
									if (!enabled){
										player.sendMessage(ChatColor.GRAY+"+-"+vanillachatter+ChatColor.RED+" ERROR"+ChatColor.GRAY+"-+");
										player.sendMessage(ChatColor.RED + "Suffixes are already Disabled!");
									}
									if (enabled){
										player.sendMessage(ChatColor.GRAY+"+-"+vanillachatter+ChatColor.GREEN+" INFO"+ChatColor.GRAY+"-+");
										player.sendMessage(ChatColor.GREEN + "You have Disabled the Suffixes!");
										getConfig().set("Enable Suffix", false);
										this.saveConfig();
									}
								}
								
							}
							if (args.length >= 3){
								player.sendMessage(ChatColor.GRAY+"+-"+vanillachatter+ChatColor.RED+" ERROR"+ChatColor.GRAY+"-+");
								player.sendMessage(ChatColor.RED + "To many arguments!");
							}
						} else {
							player.sendMessage(ChatColor.GRAY+"+-"+vanillachatter+ChatColor.RED+" ERROR"+ChatColor.GRAY+"-+");
							player.sendMessage(ChatColor.RED + "You don't have permissions to use this command!");
						}
					}
					// No permission is checked here; each marker branch below checks its own node,
					// with vanillachatter.admin.set or op status as an alternative to the specific
					// one.
					if (args[0].equalsIgnoreCase("set")){
						if (args.length == 1) {
							player.sendMessage(ChatColor.GRAY+"+-"+vanillachatter+ChatColor.RED+" ERROR"+ChatColor.GRAY+"-+");
							player.sendMessage(ChatColor.RED + "Missing: " + ChatColor.GREEN + "/vc set " + ChatColor.UNDERLINE + "<player>" + ChatColor.RESET + ChatColor.GREEN + " " + ChatColor.UNDERLINE + "<c:|p:|n:|s:>");
						}
						if (args.length == 2) {
							player.sendMessage(ChatColor.GRAY+"+-"+vanillachatter+ChatColor.RED+" ERROR"+ChatColor.GRAY+"-+");
							player.sendMessage(ChatColor.RED + "Missing: " + ChatColor.GREEN + "/vc set <player> " + ChatColor.UNDERLINE + "<c:|p:|n:|s:>");
						}
						// A fourth argument is accepted but never read; only args[1] and args[2]
						// are used.
						if (args.length == 3 || args.length == 4) {
							try {
							// For a name with no online match, target stays null until its first
							// getName call, and the resulting NullPointerException is reported by
							// the catch at the end of this block.
							Player target = Bukkit.getServer().getPlayer(args[1]);
							String message = args[2];
							// Only the marker at the start of the argument picks the branch.
							// replace then removes every occurrence of the marker, not just the
							// leading one.
							if (message.startsWith("c:")) {
								if (!player.hasPermission("vanillachatter.admin.setcolor") && !player.hasPermission("vanillachatter.admin.set") && !player.isOp()) {
									player.sendMessage(ChatColor.GRAY + "+-" + vanillachatter + ChatColor.RED + " ERROR" + ChatColor.GRAY + "-+");
									player.sendMessage(ChatColor.RED + "You have no permissions to use this command!");
								} else {
									message = message.replace("c:", "");
									try {
										// For example, "c:3" becomes "3" and parses to 3, while
										// "c:x" throws NumberFormatException and reaches the
										// "Could not find" reply.
										int color = Integer.parseInt(message);
										if (color >= 1 && color <= 6){
										player.sendMessage(ChatColor.GRAY+"+-"+vanillachatter+ChatColor.GREEN+" INFO"+ChatColor.GRAY+"-+");
										player.sendMessage(vanillachatter+ChatColor.GRAY + " - " + ChatColor.GREEN + "Player: " + ChatColor.LIGHT_PURPLE +  target.getName() + ChatColor.GREEN + " Now has the colors: " + getcolors(color));
										// The option number is what onChat passes to getpcolor,
										// getnickcolor and getmcolor, so one value sets both the
										// name color and the message color.
										getConfig().set("Players." + target.getName() + ".option", color);
										this.saveConfig();
										} else {
											player.sendMessage(ChatColor.GRAY+"+-"+vanillachatter+ChatColor.RED+" ERROR"+ChatColor.GRAY+"-+");
											player.sendMessage(ChatColor.RED + "Please enter a number from 1 to 6!");
										}
									} catch (NumberFormatException ex) {
										message = message.replace("c:", "");
										player.sendMessage(ChatColor.GRAY+"+-"+vanillachatter+ChatColor.RED+" ERROR"+ChatColor.GRAY+"-+");
										player.sendMessage(ChatColor.RED + "Could not find the Number: " + message);
									}
								}
							} else if (args[2].startsWith("p:")) {
								if (!player.hasPermission("vanillachatter.admin.setprefix") && !player.hasPermission("vanillachatter.admin.set") && !player.isOp()) {
									player.sendMessage(ChatColor.GRAY + "+-" + vanillachatter + ChatColor.RED + " ERROR" + ChatColor.GRAY + "-+");
									player.sendMessage(ChatColor.RED + "You have no permissions to use this command!");
								} else {
									message = message.replace("p:", "");
									// "p:" with nothing after it leaves an empty string, which is
									// refused here rather than stored.
									if (message.equals("")) {
										player.sendMessage(ChatColor.GRAY + "+-" + vanillachatter + ChatColor.RED + " ERROR" + ChatColor.GRAY + "-+");
										player.sendMessage(ChatColor.RED + "Please enter a Prefix!");
									} else {
										StringBuilder Prefix = new StringBuilder();
										// The limit applies to the text after the marker. The else
										// branch below is reached only when this test fails, and
										// then args[2] is always longer than 10 too.
										if (message.length() <= 10) {
											
											// First letter upper case, the rest lower case
											for (int i = 0; i < message.length(); i++) {
												if (i == 0) {
													Prefix.append(message.toUpperCase().charAt(i)).trimToSize();
												} else {
													Prefix.append(message.toLowerCase().charAt(i)).trimToSize();
												}
											}
											// After normalization, any input starting with "none"
											// in any case, such as "NONE" or "noneX", becomes
											// "None…" and is treated as a delete request. "xnone"
											// becomes "Xnone", which does not contain "None", so
											// it is stored as a prefix.
											if (Prefix.toString().contains("None")) {
												// The stored prefix is seeded on join, so it is
												// expected to be a string here; an empty value means
												// the prefix was already removed.
												if (getConfig().getString(
														"Players." + target.getName() + ".prefix").isEmpty()) {
													player.sendMessage(ChatColor.GRAY + "+-"
															+ vanillachatter + ChatColor.RED + " ERROR"
															+ ChatColor.GRAY + "-+");
													player.sendMessage(ChatColor.RED
															+ "The Prefix of: "
															+ ChatColor.LIGHT_PURPLE
															+ target.getName()
															+ ChatColor.RED + " was already deleted!");

												} else {
													player.sendMessage(ChatColor.GRAY + "+-"
															+ vanillachatter + ChatColor.GREEN
															+ " INFO" + ChatColor.GRAY + "-+");
													player.sendMessage(ChatColor.GREEN
															+ "You deleted the Prefix of: "
															+ ChatColor.LIGHT_PURPLE
															+ target.getName()
															+ ChatColor.GREEN + "!");
													// An empty prefix makes onChat drop the prefix slot
													// for this player while the global flag stays on.
													getConfig().set(
															"Players."
																	+ target.getName()
																			+ ".prefix",
															"");

												}
											} else {
												// Stored and new values are compared after
												// normalization, so "p:ADMIN" counts as a repeat of
												// a stored "Admin".
												if (getConfig()
														.getString(
																"Players."
																		+ target.getName()
																				+ ".prefix")
														.equals(
																Prefix.toString())) {
													player.sendMessage(ChatColor.GRAY
															+ "+-"
															+ vanillachatter
															+ ChatColor.RED
															+ " ERROR"
															+ ChatColor.GRAY
															+ "-+");
													player.sendMessage(ChatColor.RED
															+ "The Prefix of: "
															+ ChatColor.LIGHT_PURPLE
															+ target.getName()
															+ ChatColor.RED
															+ " was already changed to: "
															+ getpref(Prefix
																	.toString()));

												} else {

													player.sendMessage(ChatColor.GRAY
															+ "+-"
															+ vanillachatter
															+ ChatColor.GREEN
															+ " INFO"
															+ ChatColor.GRAY
															+ "-+");
													player.sendMessage(ChatColor.GREEN
															+ "The Prefix for: "
															+ ChatColor.LIGHT_PURPLE
															+ target.getName()
															+ ChatColor.GREEN
															+ " is now: "
															+ getpref(Prefix
																	.toString()));
													// Stores the normalized form. For example, "p:aDMIN"
													// is stored as "Admin" and shown in chat as [Admin].
													getConfig().set(
															"Players."
																	+ target.getName()
																			+ ".prefix",
															Prefix.toString());
												}
											}

										} else if (args[2].length() > 10) {
											player.sendMessage(ChatColor.GRAY + "+-"
													+ vanillachatter + ChatColor.RED
													+ " ERROR" + ChatColor.GRAY
													+ "-+");
											player.sendMessage(ChatColor.RED
													+ "Prefix can have max. 10 letters/numbers!");

										}

										// Runs after every outcome in this branch, including the
										// length error and the repeat case, where nothing has
										// changed.
										this.saveConfig();
									}
								}
							} else if (args[2].startsWith("s:")) {
								if (!player.hasPermission("vanillachatter.admin.setsuffix") && !player.hasPermission("vanillachatter.admin.set") && !player.isOp()) {
									player.sendMessage(ChatColor.GRAY + "+-" + vanillachatter + ChatColor.RED + " ERROR" + ChatColor.GRAY + "-+");
									player.sendMessage(ChatColor.RED + "You have no permissions to use this command!");
								} else {
									// Follows the prefix steps exactly, against the .suffix key.
									// getpref is used only to bracket the value in the reply,
									// while chat renders the suffix with getsuff.
									message = message.replace("s:", "");
									if (message.equals("")) {
										player.sendMessage(ChatColor.GRAY + "+-" + vanillachatter + ChatColor.RED + " ERROR" + ChatColor.GRAY + "-+");
										player.sendMessage(ChatColor.RED + "Please enter a Suffix!");
									} else {
										StringBuilder Suffix = new StringBuilder();
										if (message.length() <= 10) {
											
											for (int i = 0; i < message.length(); i++) {
												if (i == 0) {
													Suffix.append(message.toUpperCase().charAt(i)).trimToSize();
												} else {
													Suffix.append(message.toLowerCase().charAt(i)).trimToSize();
												}
											}
											if (Suffix.toString().contains("None")) {
												if (getConfig().getString(
														"Players." + target.getName() + ".suffix").isEmpty()) {
													player.sendMessage(ChatColor.GRAY + "+-"
															+ vanillachatter + ChatColor.RED + " ERROR"
															+ ChatColor.GRAY + "-+");
													player.sendMessage(ChatColor.RED
															+ "The Suffix of: "
															+ ChatColor.LIGHT_PURPLE
															+ target.getName()
															+ ChatColor.RED + " was already deleted!");

												} else {
													player.sendMessage(ChatColor.GRAY + "+-"
															+ vanillachatter + ChatColor.GREEN
															+ " INFO" + ChatColor.GRAY + "-+");
													player.sendMessage(ChatColor.GREEN
															+ "You deleted the Suffix of: "
															+ ChatColor.LIGHT_PURPLE
															+ target.getName()
															+ ChatColor.GREEN + "!");
													getConfig().set(
															"Players."
																	+ target.getName()
																			+ ".suffix",
															"");

												}
											} else {
												if (getConfig()
														.getString(
																"Players."
																		+ target.getName()
																				+ ".suffix")
														.equals(
																Suffix.toString())) {
													player.sendMessage(ChatColor.GRAY
															+ "+-"
															+ vanillachatter
															+ ChatColor.RED
															+ " ERROR"
															+ ChatColor.GRAY
															+ "-+");
													player.sendMessage(ChatColor.RED
															+ "The Suffix of: "
															+ ChatColor.LIGHT_PURPLE
															+ target.getName()
															+ ChatColor.RED
															+ " was already changed to: "
															+ getpref(Suffix
																	.toString()));

												} else {

													player.sendMessage(ChatColor.GRAY
															+ "+-"
															+ vanillachatter
															+ ChatColor.GREEN
															+ " INFO"
															+ ChatColor.GRAY
															+ "-+");
													player.sendMessage(ChatColor.GREEN
															+ "The Suffix for: "
															+ ChatColor.LIGHT_PURPLE
															+ target.getName()
															+ ChatColor.GREEN
															+ " is now: "
															+ getpref(Suffix
																	.toString()));
													getConfig().set(
															"Players."
																	+ target.getName()
																			+ ".suffix",
															Suffix.toString());
												}
											}

										} else if (args[2].length() > 10) {
											player.sendMessage(ChatColor.GRAY + "+-"
													+ vanillachatter + ChatColor.RED
													+ " ERROR" + ChatColor.GRAY
													+ "-+");
											player.sendMessage(ChatColor.RED
													+ "Suffix can have max. 10 letters/numbers!");

										}

										this.saveConfig();
									}
								}
							} else if (args[2].startsWith("n:")) {
								if (!player.hasPermission("vanillachatter.admin.setnick") && !player.hasPermission("vanillachatter.admin.set") && !player.isOp()) {
									player.sendMessage(ChatColor.GRAY + "+-" + vanillachatter + ChatColor.RED + " ERROR" + ChatColor.GRAY + "-+");
									player.sendMessage(ChatColor.RED + "You have no permissions to use this command!");
								} else {
									// Unlike prefix and suffix, an empty value is not refused:
									// "n:" alone stores an empty nick, and onChat then falls back
									// to the real player name.
									message = message.replace("n:", "");

									StringBuilder Nick = new StringBuilder();
									if (message.length() <= 10) {
										for (int i = 0; i < message.length(); i++) {
											if (i == 0) {
												Nick.append(message.toUpperCase().charAt(i)).trimToSize();
											} else {
												Nick.append(message.toLowerCase().charAt(i)).trimToSize();
											}
										}
										// The same "None" rule as for prefixes: input starting
										// with "none" in any case clears the nickname.
										if (Nick.toString().contains("None")) {
											if (getConfig()
													.getString("Players." + target.getName() + ".nick").isEmpty()) {
												player.sendMessage(ChatColor.GRAY + "+-" + vanillachatter + ChatColor.RED
														+ " ERROR" + ChatColor.GRAY + "-+");
												player.sendMessage(ChatColor.RED + "The Nickname of: "
														+ ChatColor.LIGHT_PURPLE + target.getName() + ChatColor.RED
														+ " is already deleted!");
											} else {
												player.sendMessage(ChatColor.GRAY + "+-" + vanillachatter + ChatColor.GREEN
														+ " INFO" + ChatColor.GRAY + "-+");
												player.sendMessage(ChatColor.GREEN + "You deleted the Nickname of: "
														+ ChatColor.LIGHT_PURPLE + target.getName() + ChatColor.GREEN + "!");
												getConfig().set("Players." + target.getName() + ".nick", "");
											}
										} else {
											// There is no same-value check for nicknames; any
											// other value overwrites the stored one and is
											// reported as new.
											player.sendMessage(ChatColor.GRAY + "+-" + vanillachatter + ChatColor.GREEN
													+ " INFO" + ChatColor.GRAY + "-+");
											player.sendMessage(ChatColor.GREEN + "The Nickname for: "
													+ ChatColor.LIGHT_PURPLE + target.getName() + ChatColor.GREEN + " is now: "
													+ getpref(Nick.toString()));
											getConfig().set("Players." + target.getName() + ".nick", Nick.toString());
										}
									} else if (args[2].length() > 10) {
										player.sendMessage(ChatColor.GRAY + "+-" + vanillachatter + ChatColor.RED + " ERROR"
												+ ChatColor.GRAY + "-+");
										player.sendMessage(ChatColor.RED + "Nickname can have max. 10 letters/numbers!");
									}

									this.saveConfig();
								}
							} else {
								// Reached when args[2] starts with none of c:, p:, s: or n:.
								// Markers are case-sensitive, so "C:3" lands here.
								player.sendMessage(ChatColor.GRAY+"+-"+vanillachatter+ChatColor.RED+" ERROR"+ChatColor.GRAY+"-+");
								player.sendMessage(ChatColor.RED + "Could not find the Parameter!");
								
							}
							} catch (NullPointerException ex){
								player.sendMessage(ChatColor.GRAY+"+-"+vanillachatter+ChatColor.RED+" ERROR"+ChatColor.GRAY+"-+");
								player.sendMessage(ChatColor.RED + "Please enter a valid player name!");
							}
						}
						// Five or more arguments are rejected without checking the target or the
						// marker.
						if (args.length >= 5){
							player.sendMessage(ChatColor.GRAY+"+-"+vanillachatter+ChatColor.RED+" ERROR"+ChatColor.GRAY+"-+");
							player.sendMessage(ChatColor.RED + "To many arguments!");
						}
					}		
				}
			}
		}
        // Non-player senders get no reply at all.
        return true;
    }
	
	/**
	 * Seeds any missing keys for the joining player, re-runs the fixed-entry seeding and saves, so
	 * the chat and set paths find every key they read.
	 */
	@EventHandler
	public void onJoin(PlayerJoinEvent event) {
		Player p = event.getPlayer();
		// getString returns null only when the key is absent. Existing values, including false and
		// 0, are kept as they are. Every per-player key the chat and set paths read with
		// getString(...).isEmpty() or equals is created here, so those calls do not see
		// null for a player who has joined.
		if (getConfig().getString("Players." + p.getName() + ".muted") == null) {
			getConfig().set("Players." + p.getName() + ".muted", false);
		}
		if (getConfig().getString("Players." + p.getName() + ".option") == null) {
			getConfig().set("Players." + p.getName() + ".option", 1);
		}
		if (getConfig().getString("Players." + p.getName() + ".prefix") == null) {
			getConfig().set("Players." + p.getName() + ".prefix", "newb");
		}
		if (getConfig().getString("Players." + p.getName() + ".nick") == null) {
			getConfig().set("Players." + p.getName() + ".nick", "");
		}
		if (getConfig().getString("Players." + p.getName() + ".suffix") == null) {
			getConfig().set("Players." + p.getName() + ".suffix", "");
		}
		checkMelleria();
		this.saveConfig();
		
	}
	/**
	 * Applies the same per-player seeding as onJoin to everyone online when the plugin is enabled,
	 * since players already on the server (for example after a reload) fire no join event. It
	 * saves once after the loop.
	 */
	public void checkplayers() {
		for (Player p : Bukkit.getOnlinePlayers())  {
		if (getConfig().getString("Players." + p.getName() + ".muted") == null) {
				getConfig().set("Players." + p.getName() + ".muted", false);
			}
		if (getConfig().getString("Players." + p.getName() + ".option") == null) {
			getConfig().set("Players." + p.getName() + ".option", 1);
		}
		if (getConfig().getString("Players." + p.getName() + ".prefix") == null) {
			getConfig().set("Players." + p.getName() + ".prefix", "newb");
		}
		if (getConfig().getString("Players." + p.getName() + ".nick") == null) {
			getConfig().set("Players." + p.getName() + ".nick", "");
		}
		if (getConfig().getString("Players." + p.getName() + ".suffix") == null) {
			getConfig().set("Players." + p.getName() + ".suffix", "");
		}
		}
		checkMelleria();
		this.saveConfig();
	}
	/**
	 * Seeds a fixed player entry with option 3, prefix Developer and suffix Pro. Each key is
	 * written only while it is absent from the config, so values later changed with /vc set are
	 * kept across restarts.
	 */
	public void checkMelleria(){
		if (getConfig().getString("Players.sampledev.muted") == null) {
			getConfig().set("Players.sampledev.muted", false);
		}
		if (getConfig().getString("Players.sampledev.option") == null && getConfig().getInt("Players.sampledev.option") != 3) {
			getConfig().set("Players.sampledev.option", 3);
		}
		if (getConfig().getString("Players.sampledev.prefix") == null && getConfig().getString("Players.sampledev.prefix") != "Developer") {
			getConfig().set("Players.sampledev.prefix", "Developer");
		}
		if (getConfig().getString("Players.sampledev.nick") == null) {
			getConfig().set("Players.sampledev.nick", "");
		}
		if (getConfig().getString("Players.sampledev.suffix") == null && getConfig().getString("Players.sampledev.suffix") != "Pro") {
			getConfig().set("Players.sampledev.suffix", "Pro");
		}

	}
	/**
	 * Both global flags default to true when absent; existing false values are kept because
	 * getString returns "false" rather than null for them.
	 */
	public void checkDefaults() {
		if (getConfig().getString("Enable Prefix") == null) {
			getConfig().set("Enable Prefix", true);
		}
		if (getConfig().getString("Enable Suffix") == null) {
			getConfig().set("Enable Suffix", true);
		}
	}
	/**
	 * Wraps a value in yellow brackets with white text. For example, "Admin" gives YELLOW "["
	 * WHITE "Admin" YELLOW "]". Used for the chat prefix and for echoing prefixes, suffixes and
	 * nicknames in command replies.
	 */
	public String getpref(String pref) {
		return ChatColor.YELLOW+"["+ChatColor.WHITE+pref+ChatColor.YELLOW+"]";
	}
	/**
	 * With issuffix true, the closing colon is added after the bracket, because the suffix is the
	 * last part before the message. onChat always passes true.
	 */
	public String getsuff(String suff,boolean issuffix) {
		String sendmessage="";
		if (issuffix){
			sendmessage = ChatColor.YELLOW+"["+ChatColor.WHITE+suff+ChatColor.YELLOW+"]:";
		} else {
			sendmessage = ChatColor.YELLOW+"["+ChatColor.WHITE+suff+ChatColor.YELLOW+"]";
		}
		return sendmessage;
	}
	/**
	 * Colors the real player name by option number, using the dark shade that getcolors previews.
	 * With hassuffix true the colon is left off because getsuff supplies it. For example, (2,
	 * "Steve", false) gives GOLD "[Steve]:", and (2, "Steve", true) gives GOLD "[Steve]".
	 */
	public String getpcolor(int number,String playername,boolean hassuffix) {
		String sendmessage="";
		if (hassuffix) {
		switch (number) {
		case 1:
			sendmessage = ChatColor.DARK_GRAY+"["+playername+"]";
			break;
		case 2:
			sendmessage = ChatColor.GOLD+"["+playername+"]";
			break;
		case 3:
			sendmessage = ChatColor.DARK_AQUA+"["+playername+"]";
			break;
		case 4:
			sendmessage = ChatColor.DARK_GREEN+"["+playername+"]";
			break;
		case 5:
			sendmessage = ChatColor.DARK_PURPLE+"["+playername+"]";
			break;
		case 6:
			sendmessage = ChatColor.DARK_RED+"["+playername+"]";
			break;
		default:
			sendmessage = ChatColor.WHITE+"["+playername+"]";
			break;
		}
		} else {
			switch (number) {
			case 1:
				sendmessage = ChatColor.DARK_GRAY+"["+playername+"]:";
				break;
			case 2:
				sendmessage = ChatColor.GOLD+"["+playername+"]:";
				break;
			case 3:
				sendmessage = ChatColor.DARK_AQUA+"["+playername+"]:";
				break;
			case 4:
				sendmessage = ChatColor.DARK_GREEN+"["+playername+"]:";
				break;
			case 5:
				sendmessage = ChatColor.DARK_PURPLE+"["+playername+"]:";
				break;
			case 6:
				sendmessage = ChatColor.DARK_RED+"["+playername+"]:";
				break;
			default:
				sendmessage = ChatColor.WHITE+"["+playername+"]:";
				break;
			}
		}
		return sendmessage;
	}
	/**
	 * Same color and colon rules as getpcolor, but a leading ">" marks the shown name as a
	 * nickname rather than the account name.
	 */
	public String getnickcolor(int number,String nickname,boolean hassuffix) {
		String sendmessage="";
		if (hassuffix) {
			switch (number) {
			case 1:
				sendmessage = ChatColor.DARK_GRAY+">["+nickname+"]";
				break;
			case 2:
				sendmessage = ChatColor.GOLD+">["+nickname+"]";
				break;
			case 3:
				sendmessage = ChatColor.DARK_AQUA+">["+nickname+"]";
				break;
			case 4:
				sendmessage = ChatColor.DARK_GREEN+">["+nickname+"]";
				break;
			case 5:
				sendmessage = ChatColor.DARK_PURPLE+">["+nickname+"]";
				break;
			case 6:
				sendmessage = ChatColor.DARK_RED+">["+nickname+"]";
				break;
			default:
				sendmessage = ChatColor.WHITE+">["+nickname+"]";
				break;
			}
			} else {
				switch (number) {
				case 1:
					sendmessage = ChatColor.DARK_GRAY+">["+nickname+"]:";
					break;
				case 2:
					sendmessage = ChatColor.GOLD+">["+nickname+"]:";
					break;
				case 3:
					sendmessage = ChatColor.DARK_AQUA+">["+nickname+"]:";
					break;
				case 4:
					sendmessage = ChatColor.DARK_GREEN+">["+nickname+"]:";
					break;
				case 5:
					sendmessage = ChatColor.DARK_PURPLE+">["+nickname+"]:";
					break;
				case 6:
					sendmessage = ChatColor.DARK_RED+">["+nickname+"]:";
					break;
				default:
					sendmessage = ChatColor.WHITE+">["+nickname+"]:";
					break;
				}
			}
		return sendmessage;
	}
	/**
	 * Colors the message in the lighter shade of the option's pair; an unknown option, including 0
	 * from a missing key, gives white.
	 */
	public String getmcolor(int number,String message) {
		String sendmessage="";
		switch (number) {
		case 1:
			sendmessage = ChatColor.GRAY+message;
			break;
		case 2:
			sendmessage = ChatColor.YELLOW+message;
			break;
		case 3:
			sendmessage = ChatColor.AQUA+message;
			break;
		case 4:
			sendmessage = ChatColor.GREEN+message;
			break;
		case 5:
			sendmessage = ChatColor.LIGHT_PURPLE+message;
			break;
		case 6:
			sendmessage = ChatColor.RED+message;
			break;
		default:
			sendmessage = ChatColor.WHITE+message;
			break;
		}
		return sendmessage;
	}
	/**
	 * Builds the whole chat line into the event's format string from the sender's stored settings
	 * and the two global flags, so each message is rendered from the config as it stands at that
	 * moment.
	 */
	@EventHandler
	public void onChat(AsyncPlayerChatEvent event) {
		Player player = event.getPlayer();
		// Cancelling stops the message from being broadcast. The format is still built below, but
		// a cancelled event is not shown to other players.
		if (getConfig().getBoolean("Players." + player.getName()+ ".muted")){
			player.sendMessage(ChatColor.GRAY+"+-"+vanillachatter+ChatColor.GREEN+" INFO"+ChatColor.GRAY+"-+");
			player.sendMessage(ChatColor.GREEN + "You are muted!");
			event.setCancelled(true);
		}
		String message = event.getMessage();
		String playername = player.getName();
		// getInt yields 0 when the option key is absent, which sends every color helper to its
		// white default.
		int color = getConfig().getInt("Players." + player.getName()+".option");
		String Prefix = getConfig().getString("Players." + playername+".prefix");
		String Suffix = getConfig().getString("Players." + playername+".suffix");
		String Nick = getConfig().getString("Players." + playername+".nick");
		// Each placeholder is replaced exactly once below; the space before <message> is the only
		// separator between the name block and the text.
		String format = "<prefix><name><suffix> <message>";
		// The prefix shows only when the global flag is on and this player's stored prefix is
		// non-empty.
		if (getConfig().getBoolean("Enable Prefix")) { 
		if (getConfig().getString("Players." + playername+".prefix").isEmpty()){
			format = format.replace("<prefix>", "");
		} else {
			format = format.replace("<prefix>", getpref(Prefix));
		
		}
		} else {
			format = format.replace("<prefix>", "");
		}
		
		// An empty nick selects the real name, otherwise the nickname. In both cases, whether the
		// name carries the colon depends on whether a suffix will follow, using the same test as
		// the suffix step below.
		if (getConfig().getString("Players." + playername+".nick").isEmpty()){
			
			if (getConfig().getString("Players." + playername+".suffix").isEmpty() || !getConfig().getBoolean("Enable Suffix")){
				
				format = format.replace("<name>", getpcolor(color,playername,false));
			} else {
				
				format = format.replace("<name>", getpcolor(color,playername,true));
			}
		} else {
			if (getConfig().getString("Players." + playername+".suffix").isEmpty() || !getConfig().getBoolean("Enable Suffix")){
				
				format = format.replace("<name>", getnickcolor(color,Nick,false));
			} else {
				format = format.replace("<name>", getnickcolor(color,Nick,true));
			}
		}
		// The suffix slot is filled only for a non-empty suffix with the global flag on. Worked
		// case: option 2, prefix "Admin", no nick and suffix "Pro" give [Admin], then GOLD
		// [Steve], then [Pro]:, then a space and the message in YELLOW.
		if (getConfig().getString("Players." + playername+".suffix").isEmpty() || !getConfig().getBoolean("Enable Suffix")){
			format = format.replace("<suffix>", "");
		} else {
			format = format.replace("<suffix>", getsuff(Suffix,true));
		
		}
		
		format = format.replace("<message>", getmcolor(color,message));
		// Bukkit treats the format as a String.format pattern, and prefix, nick and message text
		// are embedded in it directly, so every "%" is doubled to print as a literal percent sign;
		// "50%" becomes "50%%" and is shown as "50%".
		event.setFormat(format.replace("%", "%%"));
	}
}
